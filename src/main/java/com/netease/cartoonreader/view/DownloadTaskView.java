/*
 * Renders one row of the download list. onFinishInflate looks up the child views by id, and then
 * bind fills the title, the status text and its colour, the pause icon, the progress drawable and
 * value, and the size from a DownloadTask. In edit mode the pause icon gives way to a checkbox
 * that toggleChecked flips. bind and toggleChecked use views found during inflation, so the view
 * must be inflated from XML that holds those ids.
 */
package com.netease.cartoonreader.view;

import app.core.DownloadTask;
import app.core.NonNull;
import app.core.FileSizeUtil;
import app.core.ViewAnimations;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * 下载管理列表条目的View，负责Item的渲染
 */
public class DownloadTaskView extends RelativeLayout
{

    private TextView catalogTitle;
    private ProgressBar progressBar;
    private TextView stateText;
    private TextView sizeText;
    private ImageView pauseIcon;
    private CheckBox sectionCheck;

    public DownloadTaskView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DownloadTaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // These fields stay null until inflation finishes.
        catalogTitle = (TextView) findViewById(R.id.downloading_catalog_title);
        progressBar = (ProgressBar) findViewById(R.id.downloading_progress);
        stateText = (TextView) findViewById(R.id.downloading_state);
        sizeText = (TextView) findViewById(R.id.downloading_size);
        pauseIcon = (ImageView) findViewById(R.id.pause);
        sectionCheck = (CheckBox) findViewById(R.id.section_check);
    }

    /**
     * 反转选中
     *
     * @return 是否是选中状态，选中：true，未选中：false
     */
    public boolean toggleChecked()
    {
        sectionCheck.setChecked(!sectionCheck.isChecked());
        // Returns the state after the flip.
        return sectionCheck.isChecked();
    }

    public void bind(@NonNull DownloadTask task, boolean isEditMode, boolean canRead, boolean isSelected)
    {
        catalogTitle.setText(task.getRecord().getTitle());
        // The colour is reset on every bind because the finished-and-readable case turns it
        // orange, and a reused row would otherwise keep that colour.
        stateText.setTextColor(getResources().getColor(R.color.tx_color_a6acae));
        // state: 0 waiting, 1 downloading, 2/5 paused, 3 failed, 4 finished
        switch (task.getState())
        {
            // Waiting and downloading share the icon and drawable and differ only in text.
            case 0:
                pauseIcon.setImageResource(R.drawable.fk);
                stateText.setText(R.string.downloading_wait);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ck));
                progressBar.setProgress(task.getProgress());
                break;
            case 1:
                pauseIcon.setImageResource(R.drawable.fk);
                stateText.setText(R.string.downloading_downloading);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ck));
                progressBar.setProgress(task.getProgress());
                break;
            case 2:
            case 5:
                pauseIcon.setImageResource(R.drawable.fj);
                stateText.setText(R.string.downloading_pause);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cj));
                progressBar.setProgress(task.getProgress());
                break;
            case 4:
                // A finished task always shows 100 whatever task.getProgress() returns.
                progressBar.setProgress(100);
                if (canRead)
                {
                    stateText.setText(R.string.download_manager_read_this);
                    int color = getResources().getColor(R.color.tx_color_FF9500);
                    stateText.setTextColor(color);
                }
                else
                {
                    stateText.setText(R.string.downloading_finish);
                }
                pauseIcon.setImageResource(R.drawable.ub);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cl));
                break;
            case 3:
                pauseIcon.setImageResource(R.drawable.um);
                stateText.setText(R.string.common_download_fail);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ci));
                progressBar.setProgress(task.getProgress());
                // Any state not listed leaves the icon, text and progress as a previous bind set
                // them.
                break;
        }
        int size;
        // Type 1 shows the record's getSize, and any other type shows getSmallSize.
        size = (task.getType() == 1) ? task.getRecord().getSize() : task.getRecord().getSmallSize();
        sizeText.setText(FileSizeUtil.formatSize(size));
        if (isEditMode)
        {
            // INVISIBLE keeps the icon's space in the row. In normal mode the checkbox is GONE and
            // cleared, so no stale selection carries over.
            pauseIcon.setVisibility(View.INVISIBLE);
            sectionCheck.setVisibility(View.VISIBLE);
            sectionCheck.setChecked(isSelected);
        }
        else
        {
            pauseIcon.setVisibility(View.VISIBLE);
            sectionCheck.setVisibility(View.GONE);
            sectionCheck.setChecked(false);
        }
    }

    @NonNull
    private ObjectAnimator getAnimator()
    {
        // The pause icon scales from 0.5 to 1.0 over 200 ms and bounces at the end.
        ObjectAnimator animator = ViewAnimations.scaleAnimator(pauseIcon, 0.5f, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new BounceInterpolator());
        return animator;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
