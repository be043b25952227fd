/*
 * Shows a notice in place of a chapter that cannot be bought. After inflation, setInfo fills in
 * the title and shows or hides the hint views depending on login state and whether the chapter is
 * free. The single button either opens login or, for a signed-in user, posts a read event and
 * reports the chapter's stored read time. When logged in, setInfo must run before the button is
 * clicked, because onClick dereferences info.
 */
package com.netease.cartoonreader.view;

import app.core.ChapterInfos;
import app.core.EventBus;
import app.core.NonNull;
import app.core.ScoreManager;
import app.core.UserManager;
import app.core.ComicChapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtazo.util.ComicReadEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

/**
 * 用于显示章节不支持购买时的提示信息
 */

public class ComicNoSupportBuy extends FrameLayout implements View.OnClickListener {
    /**
     * Set by setInfo and read in onClick to get the chapter id.
     */
    private ComicChapter info;
    private TextView titleView;
    private TextView refreshButton;
    private View copyrightView;
    private View noSupportDesc;
    private View webDescView;

    public ComicNoSupportBuy(@NonNull Context context) {super(context);}

    public ComicNoSupportBuy(@NonNull Context context, AttributeSet attrs) {super(context, attrs);}

    public ComicNoSupportBuy(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {super(
            context,
            attrs,
            defStyleAttr);}

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation, so the lookups and the click listener are wired
        // here rather than in the constructors.
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.title);
        noSupportDesc = findViewById(R.id.des_nosupport);
        webDescView = findViewById(R.id.des_to_web);
        refreshButton = (TextView)findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        copyrightView = findViewById(R.id.banquan);
    }

    public void setInfo(@NonNull ComicChapter info) {
        this.info = info;
        titleView.setText(info.getTitle());
        // The same button serves two roles: a signed-in user gets refresh with both description
        // texts, while a signed-out user gets a login label.
        if (!UserManager.isLoggedOut()) {
            refreshButton.setText(R.string.common_refresh);
            refreshButton.setVisibility(VISIBLE);
            noSupportDesc.setVisibility(VISIBLE);
            webDescView.setVisibility(VISIBLE);
        } else {
            noSupportDesc.setVisibility(GONE);
            webDescView.setVisibility(GONE);
            refreshButton.setText(R.string.common_login);
        }
        if (info.isFree()) {
            copyrightView.setVisibility(GONE);
        } else {
            copyrightView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Login state is checked again at click time, so it can differ from the state when
                // setInfo ran.
                if (UserManager.isLoggedOut()) {
                    NewComicLoginActivity.launch((Activity)getContext());
                } else {
                    EventBus.getInstance().post(new ComicReadEvent(2));
                    // Progress is reported only when the chapter has an id, because the stored
                    // read time is looked up by that id.
                    if (info.getId() != null) {
                        long pos = ChapterInfos.getReadTime(getContext(), info.getId());
                        ScoreManager.getInstance().sendChapterProgress(info.getId(), pos, true);
                    }
                }
                break;
        }
    }
}
