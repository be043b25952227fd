/*
 * A recycler list that, once the status bar height is found, enlarges its bottom padding by that
 * height plus a fixed dimension while keeping the other sides. The base padding comes from the
 * layout XML in onFinishInflate or from the setters, and the adjustment is applied once, in
 * onMeasure.
 */
package com.netease.cartoonreader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import app.core.NonNull2;
import app.core.Nullable2;

import com.netease.cartoonreader.R;
import com.netease.exposurestatis.view.ExposureRecyclerView;

public class MyComicRecyclerView extends ExposureRecyclerView
{
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    /**
     * -1 until measured; after that onMeasure no longer touches the padding.
     */
    private int statusBarHeight = -1;
    private int extraBottomPadding;

    @NonNull2
    private Rect visibleFrame = new Rect();

    public MyComicRecyclerView(Context context)
    {
        super(context);
    }

    public MyComicRecyclerView(Context context, @Nullable2 AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyComicRecyclerView(Context context, @Nullable2 AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // This is the same dimension resource the sliding container uses for its min stop offset.
        extraBottomPadding = getResources().getDimensionPixelOffset(R.dimen.eb);
        leftPadding = getPaddingLeft();
        topPadding = getPaddingTop();
        rightPadding = getPaddingRight();
        bottomPadding = getPaddingBottom();
    }

    /**
     * The setters only store values. They reach the view only through the one-time setPadding in
     * onMeasure, so calls made after that step have no effect.
     */
    public void setLeftPadding(int leftPadding)
    {
        this.leftPadding = leftPadding;
    }

    public void setTopPadding(int topPadding)
    {
        this.topPadding = topPadding;
    }

    public void setRightPadding(int rightPadding)
    {
        this.rightPadding = rightPadding;
    }

    public void setBottomPadding(int bottomPadding)
    {
        this.bottomPadding = bottomPadding;
    }

    public void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);
        if (statusBarHeight < 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The context must be an Activity for the cast below. If the frame top is 0, the
                // height stays -1 and the next measure tries again.
                visibleFrame.setEmpty();
                ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                if (visibleFrame.top > 0) {
                    statusBarHeight = visibleFrame.top;
                }
            }
            else {
                statusBarHeight = 0;
            }

            if (statusBarHeight >= 0) {
                // A bottom padding of 10, an extra 50 and a status bar of 24 give a bottom padding
                // of 84.
                setPadding(leftPadding, topPadding, rightPadding, bottomPadding + extraBottomPadding + statusBarHeight);
            }
        }
    }
}
