/*
 * This cover image is sized from a height-to-width ratio. Its width comes from an exact width spec
 * or else the f4 dimension, and its height is the width times the ratio, with the image stretched
 * by FIT_XY. Every constructor calls initAttributes to read the ratio.
 */
package com.netease.cartoonreader.view;

import app.core.Nullable;
import app.core.StyleableIds;
import app.core.BaseImageView;
import app.core.NonNull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.netease.cartoonreader.R;

public class CoverImageView extends BaseImageView {
    private float ratio = 1.4f;
    private int width, height;

    public CoverImageView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CoverImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CoverImageView(@NonNull Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected void initAttributes(final @NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.CoverImageView);
            // The ratio comes from index 0 of the CoverImageView styleable and defaults to 1.4.
            ratio = typedArray.getFloat(0, ratio);
            typedArray.recycle();
        }
        width = context.getResources().getDimensionPixelSize(R.dimen.f4);
        // The initial height truncates width times ratio. For example, 200 px gives 280 px.
        height = (int) (width * ratio);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width recomputes the size. Any other mode reuses the previous width and
        // height, whatever the height spec says.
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
