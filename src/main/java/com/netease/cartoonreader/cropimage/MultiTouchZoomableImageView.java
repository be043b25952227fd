/*
 * Sends touch events on a zoomable image view to a pinch-scale detector and, when no pinch is
 * under way, to a general gesture detector. Both detectors are built in the constructors, so they
 * exist before the first touch arrives. While a parent view is set, finger moves ask the parent
 * not to intercept, and lifting or cancelling hands interception back. Without a bitmap, the touch
 * goes to the listener and the event is refused.
 */
package com.netease.cartoonreader.cropimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A ZoomableImageView supporting multi touch
 *
 */
public class MultiTouchZoomableImageView extends NeteaseZoomableImageView {

    protected boolean zoomEnabled = false;
    ScaleGestureDetector scaleDetector;
    /**
     * Cleared on finger up or cancel; this class never sets it true.
     */
    boolean touchActive = false;
    private GestureDetector gestureDetector;

    public MultiTouchZoomableImageView(Context context) {
        super(context);
        initDetectors(context);
    }

    public MultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    /**
     * Both constructors call this, so the detectors are never null in onTouchEvent; subclasses may
     * override it to install other listeners.
     */
    protected void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Keep the parent from stealing the gesture while a finger moves
            if (parentView != null) {
                // The raw action is compared unmasked, so secondary-finger down and up events
                // carry pointer index bits and match no case.
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        parentView.requestDisallowInterceptTouchEvent(false);
                        touchActive = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        parentView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
            }
            // Without an image there is nothing to zoom
            if (imageBitmap == null) {
                listener.onTouchWithoutImage();
                return false;
            }
            // The scale detector sees every event so it can track the pinch state; the gesture
            // detector is skipped during a pinch so scrolls and flings do not fight the scaling.
            scaleDetector.onTouchEvent(ev);
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(ev);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // True is returned even after an exception, so the view keeps getting the rest of the
        // gesture; only the no-bitmap case returns false.
        return true;
    }

}
