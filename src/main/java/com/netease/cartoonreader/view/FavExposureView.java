/*
 * Reports the "b1-25" statistic each time the window holding this layout becomes visible, but only
 * while a tag is set; the tag's value itself is not read.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.cartoonreader.util.StatisticsUtils;

/**
 * Describe:设置了tag时，窗口可见即上报曝光统计
 */
public class FavExposureView extends LinearLayout {
    public FavExposureView(Context context) {
        super(context);
    }

    public FavExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavExposureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A null tag turns reporting off, and changes to INVISIBLE or GONE never report.
        if (getTag() != null) {
            if (visibility == VISIBLE) {
                StatisticsUtils.onEvent("b1-25");
            }
        }
    }
}
