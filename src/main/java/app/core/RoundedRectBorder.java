/*
 * Draws a rounded-rectangle border. onSizeChanged sets both rectangles to the full view, and
 * adjustForStroke then insets them for the stroke and derives the content radius. onDraw paints
 * the outer stroke, the filled content and the inner stroke in that order. adjustForStroke must
 * follow onSizeChanged, because a second call insets the rectangles again.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundedRectBorder extends BaseBorder {

    private static final float DEFAULT_CORNER_RADIUS = 8;
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();
    private float cornerRadius;
    private float innerRadius;

    @Override
    protected void loadAttributes(@NotNull TypedArray a) {
        // 3: 圆角半径属性的索引
        cornerRadius = a.getDimension(3, DEFAULT_CORNER_RADIUS);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas, @NotNull Paint contentPaint, @NotNull Paint outerPaint, @NotNull Paint innerPaint) {
        if (hasOuterBorder) {
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, outerPaint);
        }
        // The content is filled before the inner stroke so the stroke paints over its edge.
        canvas.drawRoundRect(innerRect, innerRadius, innerRadius, contentPaint);
        if (hasInnerBorder) {
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, innerPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);

        outerRect.set(0, 0, viewWidth, viewHeight);
        innerRect.set(outerRect);
    }

    @Override
    public void adjustForStroke(int w, int h, float left, float top, float right, float bottom, float pressedOffset) {
        if (hasOuterBorder) {
            // Half a stroke keeps the centered outer stroke inside the view; the full stroke
            // places the content inside it. For a stroke of 4 on 100x50, outer becomes (2,2,98,48)
            // and inner (4,4,96,46).
            outerRect.inset(strokeWidth / 2, strokeWidth / 2);
            innerRect.inset(strokeWidth, strokeWidth);
        }

        // 内容的圆角减去描边宽度的一半
        innerRadius = strokeWidth == 0 ? cornerRadius : cornerRadius - strokeWidth / 2;
    }

    @Override
    public void reset() {
        // The outer rectangle is kept and only rebuilt on the next onSizeChanged.
        innerRect.set(0, 0, 0, 0);
        innerRadius = 0;
    }
}
