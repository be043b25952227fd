/*
 * A horizontal drag container whose content is a HorizontalScrollView; dragging is enabled only
 * once the scroll view has reached its right end. The bottom position is derived from the screen
 * width, not from the content.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 水平方向拖拉HorizontalScrollView容器
 */

public class RecHoriDragScrollViewContainer extends HorizontalDragContainer {
    private View scrollChild;

    public RecHoriDragScrollViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // contentView comes from the superclass and is cast to HorizontalScrollView; its first
        // child is cached for width checks.
        scrollChild = ((HorizontalScrollView) contentView).getChildAt(0);
        if (scrollChild == null) {
            throw new RuntimeException("the child cannot be null");
        }
    }

    @Override
    protected boolean isDragEnabled() {
        HorizontalScrollView scrollView = (HorizontalScrollView) contentView;
        int scrollX = scrollView.getScrollX();
        int width = scrollView.getWidth();
        int scrollChildWidth = scrollChild.getWidth();
        // Example: scrollX 600, width 400 and a child 1000 px wide give 1000 >= 1000, so dragging
        // is enabled.
        return scrollX + width >= scrollChildWidth;
    }

    @Override
    protected View getContentView() {
        return getChildAt(0);
    }

    @Override
    protected int getTopPosition() {
        return getPaddingTop();
    }

    @Override
    protected int getBottomPosition() {
        // Example: a 1080 px screen gives width 1019 and height 572, to which the top padding is
        // added.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.944f);
        int height = (int) (width * 0.5617f);
        return height + getPaddingTop();
    }
}
