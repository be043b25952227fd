package app.core;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom for a reader view: two fingers scale the view's content between 1 and 3 times, one
 * finger pans it while it is zoomed, and a double tap zooms in to twice or back out. The view
 * draws its content through getMatrix(). Panning keeps the content (the view, or the bounds
 * given) over the view; a view that scrolls itself, such as a list, is panned sideways only.
 */
public class ZoomHelper implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private View view;
    private final boolean panVertically;
    private final boolean panHorizontally;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    @Nullable
    private RectF bounds;
    @Nullable
    private ValueAnimator animator;
    private boolean enabled = true;
    private float lastX;
    private float lastY;

    public ZoomHelper(View view) {
        this(view, true, true);
    }

    public ZoomHelper(View view, boolean panVertically, boolean panHorizontally) {
        this.view = view;
        this.panVertically = panVertically;
        this.panHorizontally = panHorizontally;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                scaleAround(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    /** The zoom, in view coordinates, to draw the content through. */
    public Matrix getMatrix() {
        return matrix;
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The content's own place in the view, which panning keeps over the view. */
    public void setBounds(RectF bounds) {
        this.bounds = new RectF(bounds);
    }

    /** False while another gesture (a note dragged) owns the touches. */
    public void setDragging(boolean enabled) {
        this.enabled = enabled;
    }

    /** Zooms in to twice at the tap, or back out when zoomed. */
    public void toggleZoom(MotionEvent e) {
        zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY(), true);
    }

    public void zoomTo(float scale, final float pivotX, final float pivotY, boolean animate) {
        stop();
        if (!animate) {
            scaleAround(scale / getScale(), pivotX, pivotY);
            return;
        }
        animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleAround((Float) animation.getAnimatedValue() / getScale(), pivotX, pivotY);
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        stop();
        if (view != null) {
            view.setOnTouchListener(null);
            view = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress() && getScale() > 1f) {
            panBy(panHorizontally ? event.getX() - lastX : 0f, panVertically ? event.getY() - lastY : 0f);
        }
        lastX = event.getX();
        lastY = event.getY();
        // A pinch is the zoom's own; other touches go on to the view.
        return scaleDetector.isInProgress() || event.getPointerCount() > 1;
    }

    private void scaleAround(float factor, float pivotX, float pivotY) {
        matrix.postScale(factor, factor, pivotX, pivotY);
        panBy(0f, 0f);
    }

    /** Moves the content, keeping it over the view. */
    private void panBy(float dx, float dy) {
        if (view == null) {
            return;
        }
        matrix.postTranslate(dx, dy);
        RectF content = bounds != null ? new RectF(bounds) : new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(content);
        float fixX = clamp(content.left, content.right, view.getWidth());
        float fixY = clamp(content.top, content.bottom, view.getHeight());
        matrix.postTranslate(fixX, fixY);
        view.invalidate();
    }

    /** The move that keeps [start, end] over [0, size], or centred when it is smaller. */
    private static float clamp(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0f;
    }
}
