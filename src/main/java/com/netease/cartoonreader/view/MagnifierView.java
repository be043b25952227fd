/*
 * Draws a zoomed loupe over a bitmap while a finger moves. show() supplies the bitmap and touch
 * point, onEventUpdate() follows MOVE events and hides the loupe on UP or CANCEL, and onDraw
 * paints a rounded box above the finger with a small arrow pointing down at it. The bitmap goes
 * through a fixed 2x scale matrix and is shifted so the area under the finger fills the box, which
 * is clamped to the view's edges. Sizes are converted from dp once in init, and the clip and arrow
 * paths are built once and reused on every draw.
 */
package com.netease.cartoonreader.view;

import app.core.Logger2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cartoonreader.R;

public class MagnifierView extends View {

    /**
     * drawMagnifier computes source offsets with a literal factor of 2 that matches this value, so
     * both must change together.
     */
    private static final float ZOOM_SCALE = 2;

    private static final float ARROW_SIZE_DP = 10;
    private static final float STROKE_WIDTH_DP = 2;
    private static final float MAGNIFIER_WIDTH_DP = 200;
    private static final float ARROW_OFFSET_DP = 40;
    private static final float MAGNIFIER_HEIGHT_DP = 100;
    private static final float CORNER_RADIUS_DP = 7;

    private float arrowSize;
    private RectF magnifierRect;
    private float cornerRadius;
    private float arrowOffset;
    private float magnifierWidth;
    private float magnifierHeight;
    private Paint paint;
    private int backgroundColor;

    @Nullable
    private Bitmap bitmap;
    /**
     * Drawing happens only while this is true and a bitmap is set; hide() clears both.
     */
    private boolean visible;
    /**
     * Touch point in view coordinates; drawMagnifier rewrites it when it clamps at the left, right
     * or bottom edge.
     */
    private float touchX;
    private float touchY;

    @NonNull
    private Matrix matrix = new Matrix();
    @NonNull
    private Path clipPath = new Path();
    @NonNull
    private Path arrowPath = new Path();

    public MagnifierView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MagnifierView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MagnifierView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With density 2, the 200x100 dp box becomes 400x200 px and the gap above the finger
        // becomes 80 px.
        float density = context.getResources().getDisplayMetrics().density;
        magnifierWidth = MAGNIFIER_WIDTH_DP * density;
        magnifierHeight = MAGNIFIER_HEIGHT_DP * density;
        cornerRadius = CORNER_RADIUS_DP * density;
        arrowOffset = ARROW_OFFSET_DP * density;
        arrowSize = ARROW_SIZE_DP * density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(STROKE_WIDTH_DP * density);
        paint.setStyle(Paint.Style.STROKE);
        backgroundColor = getResources().getColor(R.color.bgcolor14);

        matrix.setScale(ZOOM_SCALE, ZOOM_SCALE);

        // The box and its clip path sit at the origin; drawMagnifier moves the canvas to (left,
        // top) before using them.
        magnifierRect = new RectF(0, 0, magnifierWidth, magnifierHeight);
        clipPath.addRoundRect(magnifierRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Downward triangle, arrowSize wide and tall, with its tip in the middle of the bottom.
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowSize, 0);
        arrowPath.lineTo(arrowSize / 2, arrowSize);
        arrowPath.close();
    }

    public void show(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        touchX = x;
        touchY = y;
        visible = true;
        invalidate();
    }

    /**
     * Only MOVE, UP and CANCEL are handled; DOWN is ignored, so show() must start the loupe.
     */
    public void onEventUpdate(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hide();
        }
    }

    private void hide() {
        bitmap = null;
        visible = false;
        invalidate();
    }

    private float toLeft(float x) {
        return x - magnifierWidth / 2;
    }

    /**
     * Puts the box bottom arrowOffset above y, leaving room for the arrow.
     */
    private float toTop(float y) {
        return y - magnifierHeight - arrowOffset;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // If drawing throws UnsupportedOperationException, the view switches itself to a software
        // layer and draws once more; any other failure is only logged.
        try {
            drawMagnifier(canvas);
        } catch (UnsupportedOperationException e) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            try {
                drawMagnifier(canvas);
            } catch (Exception e2) {
                Logger2.log(StringDecoder.decode(new byte[]{}), "" + e2.getMessage());
            }
        } catch (Exception e) {
            Logger2.log(StringDecoder.decode(new byte[]{}), "" + e.getMessage());
        }
    }

    private void drawMagnifier(@NonNull Canvas canvas) {
        if (bitmap == null || !visible)
            return;
        canvas.save();
        float left = toLeft(touchX);
        // Position in the 2x bitmap that puts the touch point at the box centre. With a 400 px box
        // and touchX 300: left = 100 and srcX = 600 - 200 = 400.
        float srcX = touchX * 2 - magnifierWidth / 2;
        // Past the left edge the box is pinned at 0. If the source would also start before the
        // bitmap, it is pinned at 0 too, and touchX becomes a quarter of the box width, whose
        // scaled position is the box centre.
        if (left < 0) {
            if (srcX < 0) {
                touchX = magnifierWidth / 2 / 2;
                left = 0;
                srcX = 0;
            } else {
                left = 0;
            }
        } else if (left > getRight() - magnifierWidth) {
            left = getRight() - magnifierWidth;
            float maxSrcX = getRight() * 2 - magnifierWidth;
            if (srcX > maxSrcX) {
                touchX = (maxSrcX + magnifierWidth / 2) / 2;
                srcX = maxSrcX;
            }
        }
        // Near the top the box stays at y 0 and the source at 0 or more, and touchY is left as is.
        // At the bottom only the source limit applies, and once it is hit touchY and top are
        // recomputed from that limit.
        float top = toTop(touchY);
        float srcY = touchY * 2 - magnifierHeight / 2;
        if (top < 0) {
            if (srcY < 0) {
                srcY = 0;
            }
            top = 0;
        } else {
            float maxSrcY = getBottom() * 2 - magnifierHeight;
            if (srcY > maxSrcY) {
                touchY = (maxSrcY + magnifierHeight / 2) / 2;
                top = toTop(touchY);
                srcY = maxSrcY;
            }
        }
        // The order matters: move to the box corner, clip to the rounded box, fill the background,
        // then shift by the source offset so the scaled bitmap lands with (srcX, srcY) at the
        // corner. Shifting back lets the border draw in box coordinates.
        canvas.translate(left, top);
        canvas.clipPath(clipPath);
        canvas.drawColor(backgroundColor);
        canvas.translate(-srcX, -srcY);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.translate(srcX, srcY);
        // Set again on every draw because the arrow step below leaves the paint in FILL.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(magnifierRect, cornerRadius, cornerRadius, paint);
        canvas.restore();
        // The arrow is drawn in a second save/restore so the rounded clip does not cut it off; it
        // is centred under the box bottom.
        canvas.save();
        canvas.translate(left + magnifierRect.centerX() - arrowSize / 2, top + magnifierRect.bottom);
        canvas.clipRect(0, 0, magnifierRect.width(), arrowSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, paint);
        canvas.restore();
    }
}
