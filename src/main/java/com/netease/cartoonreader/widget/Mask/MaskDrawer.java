/*
 * The drawer paints over whatever the canvas already holds, using the canvas clip bounds as the
 * rectangle. An even-odd path of that rectangle plus its rounded copy fills only the four corners
 * with the mask paint. The Path and Rect fields are reused by each draw call.
 */
package com.netease.cartoonreader.widget.Mask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Paints a view's corners outside a rounded rectangle with the mask colour, and the rectangle's
 * inside with the inner colour, over what the view drew.
 */
class MaskDrawer {

    private static final float DEFAULT_CORNER_RADIUS = 12f;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect clip = new Rect();
    private float cornerRadius = DEFAULT_CORNER_RADIUS;
    private boolean maskEnabled = true;

    void setColors(int maskColor, int innerColor) {
        maskPaint.setColor(maskColor);
        innerPaint.setColor(innerColor);
    }

    void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
    }

    void draw(Canvas canvas) {
        // getClipBounds returns false for an empty clip, and in that case nothing is drawn.
        if (!maskEnabled || !canvas.getClipBounds(clip)) {
            return;
        }
        RectF inner = new RectF(clip);
        path.reset();
        // Under EVEN_ODD, the area covered by both the rectangle and the rounded rectangle is left
        // unfilled, which leaves only the corners.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(inner, Path.Direction.CW);
        path.addRoundRect(inner, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        // An inner colour with zero alpha skips the fill entirely.
        if (innerPaint.getAlpha() > 0) {
            canvas.drawRoundRect(inner, cornerRadius, cornerRadius, innerPaint);
        }
    }
}
