/*
 * Zooms, pans and flings a view by keeping a supplementary matrix, suppMatrix, and invalidating
 * the view whenever it changes. Touch events pass through onTouch to a ScaleGestureHelper, which
 * receives this attacher as its MatrixChangeListener for onDrag, onScale and onFling, and to a
 * GestureDetector. Every matrix change goes through applyMatrixChanges, which uses centerImage to
 * centre or clamp the image before redrawing. centerImage also records which horizontal edge was
 * reached, and onDrag reads this to decide whether the parent may take over the touch. The view is
 * held weakly, and the attacher detaches itself once getImageView finds the reference cleared.
 */
package com.netease.cartoonreader.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.netease.cartoonreader.widget.zoom.MatrixChangeListener;
import com.netease.cartoonreader.widget.zoom.gesture.ScaleGestureHelper;
import com.netease.cartoonreader.widget.zoom.gesture.ScaleGestureHelperFactory;

import java.lang.ref.WeakReference;

/**
 * Handles zooming, panning and flinging for the view it is attached to.
 */
public class ImageViewAttacher implements View.OnTouchListener, MatrixChangeListener {

    /**
     * Values of scrollEdge, set by centerImage. NONE means the image overflows on both sides and
     * BOTH means it fits within the width. LEFT or RIGHT means that edge of the image was pulled
     * to the view's edge.
     */
    private static final int
            EDGE_NONE = -1,
            EDGE_LEFT = 0,
            EDGE_RIGHT = 1,
            EDGE_BOTH = 2;

    private static final int ZOOM_DURATION = 200;

    /**
     * On release, a scale below MIN or above MAX animates back to that limit. Pinching in may go
     * past MAX and stops once SUPER_MAX is reached. A double tap toggles between MIN and MID.
     */
    private static final float
            DEFAULT_MIN_SCALE = 1f,
            DEFAULT_MID_SCALE = 1.5f,
            DEFAULT_MAX_SCALE = 3f,
            DEFAULT_SUPER_MAX_SCALE = 4f;

    static final Interpolator ZOOM_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    // These are set so we don't keep allocating them on the heap
    final Matrix suppMatrix = new Matrix();
    /**
     * getRectForMatrix returns this same object, so a rect from getDisplayRect is overwritten by
     * the next call and must not be kept.
     */
    private final RectF tempRect = new RectF();
    private final float[] matrixValues = new float[9];

    // Gesture Detectors
    private GestureDetector gestureDetector;
    private ScaleGestureHelper scaleHelper;

    // Flags
    private boolean zoomEnabled = true;
    private boolean parentInterceptOnEdge = true;
    /**
     * When set, drags and flings on that axis are zeroed and onTouch returns false, so the view
     * does not consume the touch.
     */
    private boolean fixedX;
    private boolean fixedY;

    // Edge
    private int scrollEdge = EDGE_BOTH;
    /**
     * Content bounds that are mapped through suppMatrix; while this is empty, the view's own size
     * is used instead.
     */
    private RectF boundsRect = new RectF();

    private WeakReference<View> viewRef;
    private FlingRunnable flinger;

    public ImageViewAttacher(View view) {
        viewRef = new WeakReference<>(view);
        view.setDrawingCacheEnabled(true);

        // Create Detectors
        view.setOnTouchListener(this);
        scaleHelper = ScaleGestureHelperFactory.newInstance(view.getContext(), this);

        gestureDetector = new GestureDetector(view.getContext(), new ZoomGestureListener(this));
    }

    public ImageViewAttacher(View view, boolean fixedX, boolean fixedY) {
        this(view);
        this.fixedX = fixedX;
        this. fixedY = fixedY;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        if (zoomEnabled) {
            ViewParent parent = v.getParent();

            // On down, the parent is kept from intercepting and any running fling stops. On up or
            // cancel, a scale below MIN animates back about the image centre and a scale above MAX
            // animates back about the touch point.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // First, disable the Parent from intercepting the touch
                    // event
                    if (null != parent) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    // If we're flinging, and the user presses down, cancel
                    // fling
                    cancelFling();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // If the user has zoomed less than min scale, zoom back
                    // to min scale
                    if (getScale() < DEFAULT_MIN_SCALE) {
                        RectF rect = getDisplayRect();
                        if (null != rect) {
                            v.post(new AnimatedZoomRunnable(this, getScale(), DEFAULT_MIN_SCALE,
                                    rect.centerX(), rect.centerY()));
                            handled = true;
                        }
                    }else if (getScale() > DEFAULT_MAX_SCALE) { // 如果放大超过最大，回到DEFAULT MAX大小
                        v.post(new AnimatedZoomRunnable(this, getScale(), DEFAULT_MAX_SCALE, event.getX(), event.getY()));
                        handled = true;
                    }
                    break;
            }

            // Try the Scale/Drag detector
            if (scaleHelper != null && scaleHelper.onTouchEvent(event)) {
                handled = true;
            }

            // Check to see if the user double tapped
            if (null != gestureDetector && gestureDetector.onTouchEvent(event)) {
                handled = true;
            }
        }

        // 固定X方向或Y方向时不消费触摸事件
        if (fixedX || fixedY) {
            // Returning false even after a gesture was handled lets the event go on to the view's
            // own touch handling.
            return false;
        }

		return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleHelper.isScaling()) {
            return; // Do not drag if we are already scaling
        }

        if (fixedX) {
            dx = 0f;
        }

        if (fixedY) {
            dy = 0f;
        }

        final View view = getImageView();
        
        // The translation is applied first; applyMatrixChanges then clamps it back into the view
        // and updates scrollEdge, which the check below reads.
        suppMatrix.postTranslate(dx, dy);
        applyMatrixChanges();

        // Let the parent intercept the touch when the image is dragged against an edge,
        // otherwise keep the parent from intercepting it
        final ViewParent parent = view.getParent();
        // If the image fits the width (BOTH), the parent may always intercept. At the left edge
        // only a rightward drag of at least 1px releases it (e.g. dx=3), and at the right edge
        // only a leftward one. A zeroed dx on a fixed X axis releases it only for BOTH.
        if (parentInterceptOnEdge && !scaleHelper.isScaling()) {
            if ((scrollEdge == EDGE_BOTH
                    || ((scrollEdge == EDGE_LEFT) && (dx >= 1f))
                    || ((scrollEdge == EDGE_RIGHT) && (dx <= -1f)))
                    && (null != parent)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (fixedX) {
            velocityX = 0f;
        }

        if (fixedY) {
            velocityY = 0f;
        }

        View view = getImageView();
        if (null != view) {
            // A new FlingRunnable is made for each fling; cancelFling, called on the next down or
            // on detach, stops it.
            flinger = new FlingRunnable(this, view.getContext());
            flinger.fling(view.getWidth(), view.getHeight(), (int) velocityX, (int) velocityY);
            view.post(flinger);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming out is always applied; zooming in is applied only while the scale is under
        // SUPER_MAX. Because the check runs before scaling, one step can overshoot: at 3.9 a
        // factor of 1.1 gives about 4.29.
        if ((getScale() < DEFAULT_SUPER_MAX_SCALE) || (scaleFactor < 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrixChanges();
        }
    }

    /**
     * The view is redrawn only when centerImage found a view and a rect to correct.
     */
    final void applyMatrixChanges() {
        // Keep the image positioned inside the view, then redraw
        if (centerImage()) {
            invalidate(suppMatrix);
        }
    }

    /**
     * Returns true after applying a correcting translation, and false when the view is gone.
     */
    private boolean centerImage() {
        boolean handled = false;
        View view = getImageView();
        if (null != view) {
            // Translate so the image is centered or fills the view
            final RectF rect = getRectForMatrix(suppMatrix);
            if (null != rect) {
                final float height = rect.height(), width = rect.width();

                int vheight = view.getHeight();
                final float deltaY;
                // An image no taller than the view is centred vertically; a taller one has any gap
                // at the top or bottom closed. E.g. height 600 in a 1000 view with top 100 gives
                // deltaY = 200 - 100 = 100.
                if (height <= vheight) {
                    deltaY = (vheight - height) / 2f - rect.top;
                } else if (rect.top > 0f) {
                    deltaY = -rect.top;
                } else if (rect.bottom < vheight) {
                    deltaY = vheight - rect.bottom;
                } else {
                    deltaY = 0f;
                }

                int vwidth = view.getWidth();
                final float deltaX;
                // The horizontal rules are the same, and they also record the edge for onDrag.
                // E.g. width 1500 in a 1000 view with left 50 gives deltaX -50 and EDGE_LEFT.
                if (width <= vwidth) {
                    deltaX = (vwidth - width) / 2f - rect.left;
                    scrollEdge = EDGE_BOTH;
                } else if (rect.left > 0f) {
                    scrollEdge = EDGE_LEFT;
                    deltaX = -rect.left;
                } else if (rect.right < vwidth) {
                    deltaX = vwidth - rect.right;
                    scrollEdge = EDGE_RIGHT;
                } else {
                    scrollEdge = EDGE_NONE;
                    deltaX = 0f;
                }

                suppMatrix.postTranslate(deltaX, deltaY);
                handled = true;
            }
        }
        return handled;
    }

    void invalidate(Matrix matrix) {
        View view = getImageView();
        if (null != view) {
            view.invalidate();
        }
    }

    public RectF getDisplayRect() {
        // The matrix is corrected first, so callers always see the clamped rect.
        centerImage();

        return getRectForMatrix(suppMatrix);
    }

    private RectF getRectForMatrix(Matrix matrix) {
        RectF rect = null;

        View view = getImageView();
        if (null != view) {
            // Uses boundsRect when it has been set, or the view's size otherwise, mapped through
            // the given matrix.
            if (boundsRect.isEmpty()) {
                tempRect.set(0, 0, view.getWidth(), view.getHeight());
            } else {
                tempRect.set(boundsRect);
            }
            matrix.mapRect(tempRect);
            rect = tempRect;
        }

        return rect;
    }

    /**
     * Returns the current scale value
     *
     * @return float - current scale value
     */
    public float getScale() {
        // The scale is the length of the matrix's first column, which stays correct even if the
        // matrix holds a rotation. An unrotated scale of 2 gives sqrt(4 + 0) = 2.
        return FloatMath.sqrt((float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSCALE_X), 2)
                + (float) Math.pow(getMatrixValue(suppMatrix, Matrix.MSKEW_Y), 2));
    }

    /**
     * Helper method that 'unpacks' a Matrix and returns the required value
     *
     * @param matrix     - Matrix to unpack
     * @param whichValue - Which value from Matrix.M* to return
     * @return float - returned value
     */
    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * Returns null once viewRef is null or its referent has been collected, and detaches in that
     * case; callers check for null.
     */
    final View getImageView() {
        View view = null;

        if (null != viewRef) {
            view = viewRef.get();
        }

        if (null == view) {
            detachView();
        }

        return view;
    }
    
    /**
     * Returns the live matrix, not a copy, so any change the caller makes to it moves the image
     * directly.
     */
    public Matrix getDisplayMatrix() {
    	return suppMatrix;
    }

    /**
     * After this, viewRef is null, so getImageView returns null and most methods here do nothing.
     */
    public void detachView() {
        if (null != viewRef) {
            View view = viewRef.get();
            if (null != view) {
                // Remove this instance as the OnTouchListener
                view.setOnTouchListener(null);
                // Cancel any fling runnable
                cancelFling();
            }
            if (gestureDetector != null) {
                gestureDetector.setOnDoubleTapListener(null);
            }
            if (scaleHelper != null) {
                scaleHelper.setOnGestureListener((MatrixChangeListener) null);
            }
            viewRef = null;
        }
    }

    private void cancelFling() {
        if (null != flinger) {
            flinger.cancel();
            flinger = null;
        }
    }

    /**
     * Real zoom code
     *
     * @param scale    - float
     * @param focalX   - float
     * @param focalY   - float
     * @param animated - boolean
     */
    public void zoomTo(float scale, float focalX, float focalY, boolean animated) {
        // Targets outside MIN..MAX are ignored. The non-animated path replaces suppMatrix with a
        // pure scale about the focal point, which drops any earlier translation, and then
        // centerImage repositions the image. The animated path posts AnimatedZoomRunnable starting
        // from the current scale.
        View view = getImageView();
        if (null != view) {
            if (scale < DEFAULT_MIN_SCALE || scale > DEFAULT_MAX_SCALE) {
                return;
            } else if (animated) {
                view.post(new AnimatedZoomRunnable(this, getScale(), scale, focalX, focalY));
            } else {
                suppMatrix.setScale(scale, scale, focalX, focalY);
                applyMatrixChanges();
            }
        }
    }

    /**
     * Quick scale function,双击时候使用
     */
    public void onDoubleTapZoom(MotionEvent event) {
        // Any zoom above MIN, even 1.01, goes back to MIN; at MIN or below, it zooms to MID about
        // the tap point.
        final float scale = getScale();
        if (scale > DEFAULT_MIN_SCALE) {
            zoomTo(DEFAULT_MIN_SCALE, event.getX(), event.getY(), true);
        } else {
            zoomTo(DEFAULT_MID_SCALE, event.getX(), event.getY(), true);
        }
    }

    public void setBoundsRect(RectF rect) {
        // The rect's values are copied in; passing an empty rect brings back the view-size
        // fallback in getRectForMatrix.
        boundsRect.set(rect);
    }
}
