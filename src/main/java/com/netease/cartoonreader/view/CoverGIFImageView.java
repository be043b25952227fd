/*
 * This GIF cover is sized from a height-to-width ratio. The width comes from an exact width spec
 * or, failing that, the f4 dimension, and the height is the width times the ratio. Every
 * constructor runs initAttributes, and the bitmap is stretched with FIT_XY to fill the box.
 */
package com.netease.cartoonreader.view;

import app.core.Nullable;
import app.core.StyleableIds;
import app.core.NonNull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.ComicGifImageView;

/**
 * 封面的GIFImageView，高宽比可配置，使用ImageView.ScaleType.FIT_XY。
 */
public class CoverGIFImageView extends ComicGifImageView {
    private float ratio = 1.4f;
    private int width, height;

    public CoverGIFImageView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CoverGIFImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CoverGIFImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected void initAttributes(final @NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.Height_Width_Ratio);
            // The ratio is read from index 1 of the styleable array and falls back to 1.4 when the
            // attribute is absent.
            ratio = typedArray.getFloat(1, ratio);
            typedArray.recycle();
        }
        width = context.getResources().getDimensionPixelSize(R.dimen.f4);
        // This is the fallback size used until an exact width arrives. For example, a 100 px f4
        // width gives 140 px of height.
        height = (int) (width * ratio);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under AT_MOST or UNSPECIFIED the last computed size is kept. The height spec is never
        // consulted.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = (int) (width * ratio);
        }
        setMeasuredDimension(width, height);
    }

    public float getRatio() {
        return ratio;
    }
}
