/*
 * Handles touch input for a zoomable image. onTouchEvent passes every event to a
 * ScaleGestureDetector, and to a GestureDetector only while no pinch is in progress. ScaleListener
 * zooms between 1 and the maximum scale. GestureListener handles tap, long press, panning,
 * double-tap zoom, fling and a downward swipe. The shared scaled flag is set by a pinch and
 * cleared on up or cancel, so a pinch does not also trigger a long press. The viewPager's touch
 * interception is turned on and off so that the pager takes a drag only when the image is not
 * panning.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Extended {@link ZoomImageView} that handles double tap, pinch zoom. Combine all touch controls
 */
public class GestureImageView extends ZoomImageView {

    /**
     * When true, scrolling pans the image even at fit scale, and the swipe callback is blocked.
     */
    protected      boolean         scrollLocked = false;
    private        ScaleGestureDetector scaleDetector;
    private        GestureDetector      gestureDetector;

    private boolean scaled = false;

    public GestureImageView(@NonNull Context context) {
        super(context);
        initDetectors(context);
    }

    public GestureImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    /**
     * Both constructors call this. It must run before any touch event, because onTouchEvent uses
     * both detectors without a null check.
     */
    protected void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        try {
            // A move stops the pager from intercepting, and up or cancel hands control back and
            // clears scaled for the next gesture.
            if (viewPager != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        scaled = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        scaled = false;
                        break;
                }
            }
            // With no bitmap, every event is reported as a tap and false is returned, so the view
            // does not consume that gesture.
            if (imageBitmap == null) {
                gestureListener.onTap();
                return false;
            }

            // The scale detector sees every event. The gesture detector is skipped during a pinch,
            // so pan and fling don't fight the zoom.
            scaleDetector.onTouchEvent(event);
            if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(@Nullable ScaleGestureDetector gesture) {
            if (gesture != null && gesture.isInProgress()) {
                try {
                    // The scale compounds on the current one and is then clamped to [1.0, max].
                    // For example, 2.0 × 1.1 gives 2.2, while 1.0 × 0.8 gives 0.8, which is
                    // clamped back to 1.0.
                    float scale = getScale() * gesture.getScaleFactor();
                    scale = Math.min(getMaxScale(), Math.max(scale, 1.0f));
                    zoomTo(scale, gesture.getFocusX(), gesture.getFocusY());
                    invalidate();
                    scaled = true;
                    return true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {}

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // When a listener is set, the tap is reported and false is returned instead of the
            // default result.
            if (gestureListener != null) {
                gestureListener.onTap();
                return false;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null && !scaled) gestureListener.onLongPress();
        }

        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Scrolls with more than one pointer, or during a pinch, are ignored, so
                // two-finger movement only zooms.
                if (e1 != null && e1.getPointerCount() > 1 || e2 != null && e2.getPointerCount() > 1 || scaleDetector != null && scaleDetector.isInProgress()) {
                    return false;
                }
                // The image pans only when it is locked or zoomed in past fit scale. Any running
                // fling is stopped first so it does not move the image against the drag.
                if (scrollLocked || getScale() > getFitScale()) {
                    stopFling();
                    translate(-distanceX, -distanceY);

                    if (canScrollHorizontally(distanceX)) {
                        if (viewPager != null)
                            viewPager.requestDisallowInterceptTouchEvent(false);
                    } else {
                        if (viewPager != null)
                            viewPager.requestDisallowInterceptTouchEvent(true);
                    }

                    moveToBounds(true, true, false);
                } else if (viewPager != null) {
                    viewPager.requestDisallowInterceptTouchEvent(false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            // A double tap toggles the zoom. Any scale other than fit returns to fit, centred. At
            // fit scale it animates to three times fit around the tapped point; a fit scale of 0.5
            // gives 1.5.
            if (getScale() != getFitScale()) {
                zoomToCenter(getFitScale());
            } else {
                animateZoom(getFitScale() * 3, e.getX(), e.getY(), 200);
            }
            return true;
        }

        @Override
        public boolean onFling(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e1.getPointerCount() > 1 || e2 != null && e2.getPointerCount() > 1)
                return false;
            if (scaleDetector.isInProgress())
                return false;
            // only a downward swipe that matches none of the other directions counts as a swipe
            if (!(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200 || e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200 || e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200) && e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
                // The swipe fires only when the image is not locked and not zoomed in, so a zoomed
                // image flings instead.
                if (!scrollLocked && getScale() <= getFitScale()) {
                    gestureListener.onSwipe();
                    return true;
                }
            }
            try {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // A fling happens when either velocity passes 800. It moves half the finger
                // travel, so a 400 px drag gives fling(200, …, 300).
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                    fling(diffX / 2, diffY / 2, 300);
                    invalidate();
                }
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
