/*
 * FrameLayout whose height is forced to a fixed fraction of its width: 0.361 of it (1 - 0.639)
 * from Lollipop on, 0.406 earlier. The width starts as the screen width and is replaced by any
 * EXACTLY width spec; both are then passed to super as exact specs, so children are measured
 * against that box.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.Nullable;

public class DetailPlaceView extends FrameLayout
{
    private float widthRatio;
    private int width, height;
    public DetailPlaceView(@Nullable Context context,
                           AttributeSet attrs)
    {
        super(context, attrs);
        loadSizeRatio(context, attrs);
    }

    private void loadSizeRatio(@Nullable Context context, AttributeSet attrs)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            widthRatio = 1 - 0.639f;
        }else
        {
            widthRatio = 0.406f;
        }
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width * widthRatio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        if (measureMode == MeasureSpec.EXACTLY)
        {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = (int) (width * widthRatio);
        }
        // E.g. a 1080 px width gives 389 px from Lollipop on (1080 * 0.361, truncated) and 438 px
        // before it; the incoming height spec is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


}
