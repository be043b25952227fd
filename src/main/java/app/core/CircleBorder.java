package app.core;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A circle as large as the view's shorter side, centred; a border narrows the image inside it.
 */
public class CircleBorder extends BaseBorder {

    private float centerX;
    private float centerY;
    private float outerRadius;
    private float innerRadius;

    @Override
    protected void loadAttributes(TypedArray a) {
    }

    @Override
    public void onDraw(Canvas canvas, Paint contentPaint, Paint outerPaint, Paint innerPaint) {
        canvas.drawCircle(centerX, centerY, innerRadius, contentPaint);
        if (hasOuterBorder) {
            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
        }
        if (hasInnerBorder) {
            canvas.drawCircle(centerX, centerY, innerRadius - strokeWidth / 2f, innerPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        centerX = w / 2f;
        centerY = h / 2f;
        outerRadius = innerRadius = Math.min(w, h) / 2f;
    }

    @Override
    public void adjustForStroke(int w, int h, float left, float top, float right, float bottom, float pressedOffset) {
        if (hasOuterBorder) {
            // The stroke is centred on its circle, so half a width in keeps it inside the view.
            outerRadius -= strokeWidth / 2f;
            innerRadius -= strokeWidth;
        }
    }

    @Override
    public void reset() {
        innerRadius = 0;
    }
}
