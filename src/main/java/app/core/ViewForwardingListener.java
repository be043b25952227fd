package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Abstract class that forwards touch events to popups.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ViewForwardingListener implements View.OnAttachStateChangeListener, View.OnTouchListener
{
    private final int longPressTimeout;
	final View view;
    /** Scaled touch slop, used for detecting movement outside bounds. */
    private final float touchSlop;

    /** Timeout before disallowing intercept. */
    private final int tapTimeout;

    /** Runnable used to prevent conflicts with scrolling parents. */
    private Runnable disallowInterceptRunnable;

    /** Runnable used to trigger forwarding on long-press. */
    private Runnable longPressRunnable;

    /** Whether this listener is currently forwarding touch events. */
    private boolean forwarding;

    /** The id of the first pointer down in the current event stream. */
    private int pointerId;

    /** Temporary location array for computing the view's offset on screen. */
    private final int[] screenLocation = new int[2];

    /**
     * Creates a new forwarding listener associated with the specified view.
     *
     * @param view the view to associate with this forwarding listener
     */
    public ViewForwardingListener(View view) {
        this.view = view;

        view.setLongClickable(true);

        view.addOnAttachStateChangeListener(this);

        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

        tapTimeout = ViewConfiguration.getTapTimeout();

        // Use a medium-press timeout. Halfway between tap and long-press.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unused.
    }

	@Override
    public void onViewDetachedFromWindow(View v) {
        forwarding = false;
        pointerId = -1;

        if (disallowInterceptRunnable != null) {
            view.removeCallbacks(disallowInterceptRunnable);
        }
    }

	/**
     * Returns the popup to display when the forwarded
     * event occurs.
     *
     * @return the popup to display
     */
	public abstract ListPanel getPopup();

	/**
     * Called when forwarding would like to start.
     * <p>
     * By default, this will show the popup returned by {@link #getPopup()}.
     *
     * @return whether forwarding should start
     */
    protected boolean startForwarding() {
        final ListPanel popup = getPopup();
        if (popup != null && !popup.isRefreshing()) {
            popup.load();
        }

        return true;
    }

    /**
     * Called when forwarding would like to stop.
     * <p>
     * By default, this will dismiss the popup returned by
     * {@link #getPopup()}.
     *
     * @return whether forwarding should stop
     */
    protected boolean stopForwarding() {
        final ListPanel popup = getPopup();
        if (popup != null && popup.isRefreshing()) {
            popup.reset();
        }

        return true;
    }

    private boolean handleTouchEvent(MotionEvent motionEvent) {
        final View view = this.view;
        if (!view.isEnabled()) {
            return false;
        }

        final int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                pointerId = motionEvent.getPointerId(0);
                if (disallowInterceptRunnable == null) {
                    disallowInterceptRunnable = new DisallowInterceptRunnable();
                }
                view.postDelayed(disallowInterceptRunnable, tapTimeout);

                if (longPressRunnable == null) {
                    longPressRunnable = new LongPressRunnable();
                }
                view.postDelayed(longPressRunnable, longPressTimeout);

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingRunnables();
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = motionEvent.findPointerIndex(pointerId);
                if (index >= 0) {
                    final float x = motionEvent.getX(index);
                    final float y = motionEvent.getY(index);

                    if (!isPointInView(view, x, y, touchSlop)) {
                        cancelPendingRunnables();
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }

                break;
        }

        return false;
    }

    private void cancelPendingRunnables() {
        if (longPressRunnable != null) {
            view.removeCallbacks(longPressRunnable);
        }

        if (disallowInterceptRunnable != null) {
            view.removeCallbacks(disallowInterceptRunnable);
        }
    }

    /**
     * Called when the user has performed a long press on the view.
     */
    void onLongPress() {
        cancelPendingRunnables();

        final View view = this.view;
        if (!view.isEnabled() || view.isLongClickable()) {
            // Long-clickable actions don't simulate a click.
            return;
        }

        if (startForwarding()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);

            final long now = SystemClock.uptimeMillis();
            final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            view.onTouchEvent(event);
            event.recycle();

            forwarding = true;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final boolean wasForwarding = forwarding;
        final boolean startedForwarding;
        if (wasForwarding) {
            startedForwarding = forwardEvent(motionEvent) || !stopForwarding();
        } else {
            startedForwarding = handleTouchEvent(motionEvent) && startForwarding();

            if (startedForwarding) {
                // Make sure we cancel any ongoing source event stream.
                final long now = SystemClock.uptimeMillis();
                final MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                this.view.onTouchEvent(event);
                event.recycle();
            }
        }

        forwarding = startedForwarding;
		return startedForwarding || wasForwarding;
    }

    /**
     * Handle forwarded events.
     *
     * @param motionEvent a motion event to forward
     * @return whether forwarding should continue
     */
    private boolean forwardEvent(MotionEvent motionEvent) {
        final View view = this.view;
        final ListPanel popup = getPopup();
        if (popup == null || !popup.isRefreshing()) {
            return false;
        }

        final ListPanelView listView = (ListPanelView) popup.getListView();
        if (listView == null || !listView.isShown()) {
            return false;
        }

        // Convert event to popup coordinates.
        final MotionEvent convertedEvent = MotionEvent.obtainNoHistory(motionEvent);
		toScreenCoords(view, convertedEvent);
		toViewLocalCoords(listView, convertedEvent);

        // Dispatch the converted touch event to the popup's list.
        final boolean handled = listView.forwardTouchEvent(convertedEvent, pointerId);

        convertedEvent.recycle();

        // Stop forwarding on ACTION_UP or ACTION_CANCEL.
        final int action = motionEvent.getActionMasked();
        final boolean keepForwarding = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;

        return handled && keepForwarding;
    }

    private static boolean isPointInView(View view, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < (view.getRight() - view.getLeft() + slop)
                && localY < (view.getBottom() - view.getTop() + slop);
    }

    /**
     * Converts the specified motion event to the local coordinate system, as
     * defined by the given view. The event is modified in place.
     *
     * @param view the local view to use for creating local coordinates
     * @param motionEvent the event to convert
     * @return true if the event was successfully converted
     */
    private boolean toViewLocalCoords(View view, MotionEvent motionEvent) {
        final int[] coordinates = screenLocation;
        view.getLocationOnScreen(coordinates);
        motionEvent.offsetLocation(-coordinates[0], -coordinates[1]);
        return true;
    }

    /**
     * Converts the specified motion event from the coordinate system of the
     * given view to screen coordinates. The event is modified in place.
     *
     * @param view the view whose local coordinates the event uses
     * @param motionEvent the event to convert
     * @return true if the event was successfully converted
     */
    private boolean toScreenCoords(View view, MotionEvent motionEvent) {
        final int[] coordinates = screenLocation;
        view.getLocationOnScreen(coordinates);
        motionEvent.offsetLocation(coordinates[0], coordinates[1]);
        return true;
    }

    class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            final ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Runnable used to trigger a long-press forward.
     */
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            onLongPress();
        }
    }
}
