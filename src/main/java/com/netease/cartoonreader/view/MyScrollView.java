/*
 * A ScrollView that reports two events to optional listeners: reaching the bottom edge and any
 * change of scroll position.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView
{
    private OnLastItemVisibleListener lastItemVisibleListener;
    private OnScrollListener scrollListener;

    public MyScrollView(Context context)
    {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        // Clamping at a non-zero scrollY means the bottom limit was hit, since the top limit is 0.
        // The listener can fire on every such over-scroll call, not just once.
        if (lastItemVisibleListener != null && scrollY != 0) {
            if (clampedY) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Runs after the superclass has handled the change, and no positions are passed on.
            scrollListener.onScrolled();
        }
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener)
    {
        lastItemVisibleListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        scrollListener = listener;
    }

    public static interface OnLastItemVisibleListener
    {
        void onLastItemVisible();
    }

    public static interface OnScrollListener
    {
        void onScrolled();
    }
}
