/*
 * Image view whose height is tied to its width by ratio, 1.4 unless the ShaderImageView attribute
 * at index 4 gives another. The size starts from the f4 dimension and is replaced by an explicit
 * layout width or an EXACTLY width spec; the height spec is never consulted. With scale type
 * MATRIX, setImageDrawable scales a new drawable so its intrinsic width fills the view width.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.core.BaseImageView;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import com.netease.cartoonreader.R;

public class CoverRoundedImageView extends BaseImageView
{
    private static final float DEFAULT_RATIO = 1.4f;
    protected float ratio;
    private int measuredWidth, measuredHeight;
    private int lastDrawableWidth;
    @Nullable
    private Matrix matrix = new Matrix();

    public CoverRoundedImageView(@Nullable Context context)
    {
        super(context);
        loadAttributes(context, null);
    }

    public CoverRoundedImageView(@Nullable Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public CoverRoundedImageView(@Nullable Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    protected void loadAttributes(@Nullable Context context, @NonNull AttributeSet attrs)
    {
        if (attrs != null)
        {
            // 读取自定义属性信息
            TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableIds.Styleable.ShaderImageView,
                    0, 0);
            // With no attributes the default is used; e.g. an f4 width of 200 px gives a starting
            // height of 280 px at ratio 1.4.
            ratio = a.getFloat(4, DEFAULT_RATIO);
            a.recycle();
        }
        else
        {
            ratio = DEFAULT_RATIO;
        }

        measuredWidth = context.getResources().getDimensionPixelSize(R.dimen.f4);
        measuredHeight = (int) (measuredWidth * ratio);
    }

    public float getRatio()
    {
        return ratio;
    }

    @Override
    public void setLayoutParams(@Nullable ViewGroup.LayoutParams params)
    {
        // Only a fixed pixel width (0 or more) applies; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // leave params untouched. The height written here replaces whatever the caller set.
        if (params.width > -1)
        {
            measuredWidth = params.width;
            params.height = (int) (params.width * ratio);
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        // Outside EXACTLY mode the previous size is kept, from loadAttributes or an earlier
        // layout-params or measure pass.
        if (measureMode == MeasureSpec.EXACTLY)
        {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) (measuredWidth * ratio);
        }
        // bounds and outline come from BaseImageView and are refreshed to the new size before it
        // is reported.
        bounds.set(0, 0, measuredWidth, measuredHeight);
        outline.apply(bounds);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void setImageDrawable(@NonNull Drawable drawable)
    {
        if (getScaleType() == ScaleType.MATRIX && drawable != null)
        {
            final int viewWidth = getWidth();
            int drawableWidth = drawable.getIntrinsicWidth();
            // Recomputed only when the drawable width changes and the view has been laid out;
            // before that getWidth() is 0 and the matrix is left as is. E.g. view 300 px, drawable
            // 150 px gives scale 2.0 on both axes.
            if (lastDrawableWidth != drawableWidth && viewWidth > 0)
            {
                lastDrawableWidth = drawableWidth;
                float scale = (float) viewWidth / (float) drawableWidth;
                matrix.reset();
                matrix.postScale(scale, scale);
                setImageMatrix(matrix);
            }
        }
        super.setImageDrawable(drawable);
    }

    /** In the shelf's edit mode the cover is dimmed under the check box. */
    public void setEditing(boolean editing)
    {
        setAlpha(editing ? 0.6f : 1f);
    }
}
