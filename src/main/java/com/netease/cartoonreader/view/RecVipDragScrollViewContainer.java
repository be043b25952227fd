/*
 * Overrides PullBackLayout hooks for the vip row. The first child must be a HorizontalScrollView
 * with a child, and pulling becomes possible only when that row is scrolled fully to the right.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable;
import app.core.ByteStringDecoder;
import app.core.PullBackLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * vip 滑块横向滑动布局
 */
public class RecVipDragScrollViewContainer extends PullBackLayout
{
    private View scrollContent;


    public RecVipDragScrollViewContainer( @NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setBackPaintColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{})));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // The row's child width is needed by canPull, so a missing child throws at layout.
        scrollContent = ((HorizontalScrollView)contentView).getChildAt(0);
        if (scrollContent == null) {
            throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public boolean canPull()
    {
        HorizontalScrollView scrollView = (HorizontalScrollView)contentView;
        // Reached the end when the visible right edge meets the content width, e.g. 420 + 1080 >=
        // 1500.
        return scrollView.getScrollX() + scrollView.getWidth() >= scrollContent.getWidth();
    }

    @Override
    public View getContentView()
    {
        return getChildAt(0);
    }

    @Override
    public int getTopPosition()
    {
        return getPaddingTop();
    }

    @Override
    public int getBottomPosition()
    {
        // paddingTop plus (int)(width * 0.293) * 1.4, truncated; a 1080px screen gives 316 * 1.4 =
        // 442 below the padding.
        return getPaddingTop() + (int) ((int)(context.getResources().getDisplayMetrics().widthPixels*0.293)*1.4f);
    }


}
