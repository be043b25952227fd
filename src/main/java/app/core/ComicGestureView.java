/*
 * Extends a custom pager so touches become reader commands. A GestureDetector sees every event in
 * dispatchTouchEvent. It sends confirmed single taps to previous, next or menu by screen zone, and
 * double taps and long presses to the listener. interceptPending is true when the pager's own
 * onTouchEvent saw the stream and false when only onInterceptTouchEvent did. A long press the
 * listener claims routes later events to onLongPressMove until the finger lifts.
 */
package app.core;

import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.widget.CustomViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.displayer.port.ItemComicPortSegment;

public class ComicGestureView extends CustomViewPager {

    @Nullable2
    private GestureDetector gestureDetector;
    /**
     * While true, dispatchTouchEvent consumes each event and forwards it to onLongPressMove.
     */
    private boolean longPressHandled;
    private ComicListener comicListener;
    private boolean interceptPending;

    public ComicGestureView(Context context) {
        super(context);
        setupGestureDetector();
    }

    public ComicGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();
    }

    public void setComicListener(ComicListener comicListener) {
        this.comicListener = comicListener;
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // False means a child took the events, so the current page is checked before any
                // navigation; true goes straight to zone handling.
                if (!interceptPending) {
                    ComicPagerAdapter ada = (ComicPagerAdapter) getAdapter();
                    if (ada == null) {
                        return super.onSingleTapConfirmed(e);
                    }
                    View selectedView = ada.getCurrentView();
                    if (selectedView == null) {
                        return super.onSingleTapConfirmed(e);
                    }
                    // On other pages, tapping inside the retry button of a visible error view, or
                    // tapping a page without a visible zoom image, keeps the default result and
                    // does not navigate. A tap outside the retry button still navigates.
                    if (!(selectedView instanceof ItemComicPortSegment)) {
                        View zoomImage = selectedView.findViewById(R.id.zoomimage);
                        View view = selectedView.findViewById(R.id.error);
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            View tryAgainView = view.findViewById(R.id.totry);
                            int[] location = new int[2];
                            // Compares raw screen coordinates with the button's on-screen bounds,
                            // inclusive on all four edges.
                            tryAgainView.getLocationOnScreen(location);
                            if (
                                    e.getRawX() >= location[0] &&
                                    e.getRawX() <= location[0] + tryAgainView.getWidth() &&
                                    e.getRawY() >= location[1] &&
                                    e.getRawY() <= location[1] + tryAgainView.getHeight()
                            ) {
                                return super.onSingleTapConfirmed(e);
                            }
                        } else if (zoomImage == null || zoomImage.getVisibility() != View.VISIBLE) {
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
                if (comicListener == null) {
                    return super.onSingleTapConfirmed(e);
                } else {
                    // For a 900 by 1500 view, thirdWidth and fifthHeight are both 300. Taps at
                    // (100, 800) or (450, 200) go back, (700, 800) or (450, 1300) go forward, and
                    // (450, 700) opens the menu.
                    int thirdWidth = getWidth() / 3;
                    int fifthHeight = getHeight() / 5;
                    /**
                     * 1. left third, or top fifth left of 2/3 width -> prev
                     * 2. right of 2/3 width, or bottom fifth right of 1/3 width -> next
                     * 3. anything else -> center
                     */
                    if (e.getX() < thirdWidth || (e.getX() < thirdWidth * 2 && e.getY() < fifthHeight)) {
                        comicListener.onPrevious();
                    } else if (e.getX() > thirdWidth * 2 || (e.getX() > thirdWidth && e.getY() > getHeight() * 4 / 5)) {
                        comicListener.onNext();
                    } else {
                        comicListener.onMenu();
                    }
                    return true;
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (comicListener != null) {
                    comicListener.onDoubleTap(e);
                }
                // The listener is told, but the default false is returned, so the tap is not
                // reported as consumed.
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (comicListener != null) {
                    // If the listener claims the press, later events go to it; otherwise its
                    // default long-press action runs and the flag is cleared.
                    if (comicListener.isLongPressHandled(e)) {
                        longPressHandled = true;
                    } else {
                        longPressHandled = false;
                        comicListener.onLongPressDefault(e);
                    }
                }
            }

        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector sees each event first, including those swallowed during a claimed long
            // press.
            gestureDetector.onTouchEvent(ev);
        }

        if (longPressHandled) {
            if (comicListener != null) {
                comicListener.onLongPressMove(ev);
            }

            // Events during the long press are consumed and never reach the pager or its children.
            if (!(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                return true;
            } else {

                longPressHandled = false;

        /*
         * End the long-press gesture by dispatching a copy of the event as a cancel event.
         */
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_CANCEL);
                boolean result = super.dispatchTouchEvent(down);
                down.recycle();
                return result;
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions from the pager's handling are printed and become false, meaning not
        // intercepted.
        try {
            interceptPending = false;
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            interceptPending = true;
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
