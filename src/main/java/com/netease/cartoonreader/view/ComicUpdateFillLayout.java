/*
 * Lays out a four-column grid of comic tiles whose size comes from the screen width. The
 * constructor computes a tile width, a cover height of 1.4 times that width, and a tile height
 * that adds 20dp for the text rows. The grid overrides report these sizes, and fillItems applies
 * them to each tile it inflates. fillItems calls addView once per DownloadItem and never removes
 * existing children.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.core.ColumnGridLayout;
import app.core.DownloadItem;
import app.core.ImageLoader2;
import app.core.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.List;

public class ComicUpdateFillLayout extends ColumnGridLayout {
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int coverHeight;
    private ViewGroup.LayoutParams params;


    public ComicUpdateFillLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 72dp is reserved from the screen width and the rest is split four ways with integer
        // division; for example, a 1080px screen where dpToPx(72) returns 216 gives (1080 - 216) /
        // 4 = 216.
        itemWidth = (metrics.widthPixels - CacheFiles.dpToPx(context, 72.0F)) / 4;


        // The cast truncates, so a 216px width gives 302.4, stored as 302.
        coverHeight = (int)(itemWidth * 1.4f);
        // With dpToPx(20) returning 60, a 302px cover gives a 362px tile.
        itemHeight = coverHeight + CacheFiles.dpToPx(this.context, 20.0F);
        // This one LayoutParams instance is passed to every addView call in fillItems.
        params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
    }

    @Override
    public int getSpacingHorizontal() {
        return CacheFiles.dpToPx(context, 8.0F);
    }

    @Override
    public int getSpacingVertical() {
        return 0;
    }

    @Override
    public int getColumns() {
        return 4;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    public void fillItems(@NonNull List<DownloadItem> items) {
        for (final DownloadItem item : items) {
            // The layout is inflated with no parent, so its root layout params are ignored; the
            // tile size is applied later through params in addView.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gt, null);
            CoverRoundedImageView cover = (CoverRoundedImageView) layout.findViewById(R.id.cover);
            TextView title = (TextView) layout.findViewById(R.id.title);
            TextView last = (TextView) layout.findViewById(R.id.latest);
            // The cast requires the cover's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams coverParam = (LinearLayout.LayoutParams) cover.getLayoutParams();
            coverParam.width = itemWidth;
            coverParam.height = coverHeight;

            ImageLoader2.loadScaledImage(cover, item.getCover(), itemWidth, coverHeight, 0);
            title.setText(item.getTitle());
            // An integrity value of 1 shows the total section count through the format string; any
            // other value shows the formatted latest entry instead.
            if (item.getIntegrity() == 1) {
                last.setText(String.format(context.getString(R.string.home_total_section), item.getTotalSection()));
            } else {
                last.setText(CacheFiles.formatLatest(item.getLatest()));
            }

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComicDetailActivity.start(context, item, true);
                }
            });

            addView(layout, params);
        }
    }

}
