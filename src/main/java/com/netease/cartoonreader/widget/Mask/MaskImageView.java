/*
 * Draws an image and then a mask on top of it through a MaskDrawer. Each constructor reads the
 * mask color, inner color and corner radius from XML attributes once and hands them to the drawer.
 * onDraw then calls the drawer after the image, so the mask is always painted over it.
 */
package com.netease.cartoonreader.widget.Mask;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.netease.cartoonreader.ResourceIds;
import com.netease.cartoonreader.util.AppUtils;

public class MaskImageView extends AppCompatImageView {

    protected MaskDrawer maskDrawer;
    @NonNull
    protected RectF maskRect = new RectF();

    public MaskImageView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MaskImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaskImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        float radius = 0f;
        int color = Color.WHITE;
        int transparentColor = Color.TRANSPARENT;
        if (attrs != null) {
            // Attributes are read by index: 1 is the mask color (white by default), 0 is the inner
            // color (transparent by default) and 2 is the radius in dp.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MaskImageView, 0, 0);
            color = typedArray.getColor(1, Color.WHITE);
            transparentColor = typedArray.getColor(0, Color.TRANSPARENT);
            radius = typedArray.getFloat(2, 0f);
            typedArray.recycle();
        }

        this.maskDrawer = new MaskDrawer();
        this.maskDrawer.setColors(color, transparentColor);
        // A radius of 0 leaves the drawer's own corner radius untouched. Any other value is
        // converted from dp to pixels with AppUtils.dip2px before it reaches the drawer.
        if (radius != 0f) {
            this.maskDrawer.setCornerRadius(AppUtils.dip2px(context, radius));
        }
    }

    public void setMaskEnabled(boolean enabled) {
        this.maskDrawer.setMaskEnabled(enabled);
        // invalidate makes onDraw run again, so the new enabled state shows at once.
        invalidate();
    }

    public void setMaskColors(@ColorInt int maskColor, @ColorInt int innerColor) {
        this.maskDrawer.setColors(maskColor, innerColor);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The image is drawn first; swapping these two calls would paint the image over the mask.
        super.onDraw(canvas);
        this.maskDrawer.draw(canvas);
    }
}
