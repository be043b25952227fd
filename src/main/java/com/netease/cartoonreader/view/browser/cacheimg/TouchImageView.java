/*
 * Every touch goes to a ScaleGestureDetector and a GestureDetector. Pinches and double-taps call
 * zoomTo, drags call moveTo, and taps and long presses go to tapListener. Zoom is applied to the
 * view itself through scaleX and scaleY, and panning through its translation. The scale field is
 * the state both paths share. moveTo keeps the translation within the part of the scaled view that
 * overflows its bounds, and zoomTo runs that clamp again after each scale change.
 */
package com.netease.cartoonreader.view.browser.cacheimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image of the gallery that zooms: pinch or double-tap to zoom (up to three times), drag to
 * move the zoomed image; a tap and a long press go to the listener. While zoomed it keeps the
 * pager from taking the drag.
 */
public class TouchImageView extends ImageView {

    public interface OnTapListener {
        void onTap();

        default void onLongTap() {
        }

        default void onDismiss() {
        }
    }

    private static final float MAX_SCALE = 3.0f;

    private OnTapListener tapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1.0f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once no second tap follows, so a double-tap
                // never also reports onTap.
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongTap();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap toggles: any zoom above 1 goes back to 1, and otherwise the view
                // zooms to 2.
                zoomTo(isZoomed() ? 1.0f : 2.0f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!isZoomed()) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, as old position minus
                // new. Subtracting them moves the image with the finger.
                moveTo(getTranslationX() - dx, getTranslationY() - dy);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so it multiplies the
                // current scale: 2 times 1.1 gives 2.2, and zoomTo clamps the result.
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public boolean isZoomed() {
        return scale > 1.0f;
    }

    /** Zooms to the scale, kept between one and three times; at one time the image sits in place. */
    public void zoomTo(float newScale) {
        scale = Math.max(1.0f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        moveTo(getTranslationX(), getTranslationY());
    }

    private void moveTo(float x, float y) {
        // With the pivot at the view's centre, the scaled view overflows by (scale - 1) times its
        // size, half on each side. A width of 1000 at scale 2 allows a translation from -500 to
        // 500.
        float maxX = (scale - 1.0f) * getWidth() / 2;
        float maxY = (scale - 1.0f) * getHeight() / 2;
        setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // This is set on every event. While zoomed or pinching it is true, so the pager cannot
            // take the drag; otherwise it is false, so the pager can page again.
            parent.requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }
}
