/*
 * Turns vertical drags and flings on a CoordinatorLayout child into changes of the top/bottom
 * offset it inherits from HeaderBehavior. onInterceptTouchEvent watches a gesture until it moves
 * past the touch slop. onTouchEvent then scrolls by each move delta and, on release, starts an
 * OverScroller fling whose frames FlingRunnable applies through scrollToOffset until the scroller
 * stops. The pointer ID, last Y, drag flag and VelocityTracker are shared by both handlers and
 * cleared on up or cancel. canDragView returns false here, so subclasses must override it before
 * any drag can start.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class FlingBehavior<V extends View> extends HeaderBehavior<V> {
    private Runnable flingRunnable;
    OverScroller scroller;
    private boolean isBeingDragged;
    private int activePointerId = INVALID_POINTER_ID;
    private int lastMotionY;
    /**
     * Read lazily from ViewConfiguration on the first touch event; -1 means it is not loaded yet.
     */
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;

    private static final int INVALID_POINTER_ID = -1;


    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        // A move during an active drag is claimed at once, without further tracking.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.isBeingDragged) {
            return true;
        } else {
            // Raw MotionEvent action codes: 0 down, 1 up, 2 move, 3 cancel.
            switch(ev.getActionMasked()){
                case 0:
                    this.isBeingDragged = false;
                    int x = (int)ev.getX();
                    int y = (int)ev.getY();
                    // A down starts tracking only when it lands inside the child and canDragView
                    // allows it.
                    if (this.canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                        this.lastMotionY = y;
                        this.activePointerId = ev.getPointerId(0);
                        this.ensureVelocityTracker();
                    }
                    break;
                case 1:
                case 3:
                    this.isBeingDragged = false;
                    this.activePointerId = -1;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    break;
                case 2:
                    int activePointerId = this.activePointerId;
                    if (activePointerId == -1) {
                        break;
                    }else{
                        int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex == -1) {
                            break;
                        }

                        int y2 = (int)ev.getY(pointerIndex);
                        int yDiff = Math.abs(y2 - this.lastMotionY);
                        // Interception starts once vertical travel passes the slop; e.g. with slop
                        // 8, moving from y 100 to y 110 gives yDiff 10, so the gesture is taken
                        // over.
                        if (yDiff > this.touchSlop) {
                            this.isBeingDragged = true;
                            this.lastMotionY = y2;
                        }
                    }

            }

            // The tracker records every intercepted event, including the down that created it.
            if (this.velocityTracker != null) {
                this.velocityTracker.addMovement(ev);
            }

            return this.isBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        switch(ev.getActionMasked()){
            case 0:
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                // Returning false for a down outside the child, or when the child can't be
                // dragged, declines the whole gesture.
                if (parent.isPointInChildBounds(child, x, y) && this.canDragView(child)) {
                    this.lastMotionY = y;
                    this.activePointerId = ev.getPointerId(0);
                    this.ensureVelocityTracker();
                    break;
                }else{
                    return false;
                }

            // Velocity is in pixels per second; the fling is bounded between minus
            // getMaxScrollOffset (the child's height by default) and 0.
            case 1:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVel = velocityTracker.getYVelocity(this.activePointerId);
                    fling(parent, child, -getMaxScrollOffset(child), 0, yVel);
                }
            // Up falls through into cancel, so drag state and the tracker are cleared right after
            // the fling starts.
            case 3:
                this.isBeingDragged = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case 2:
                int activePointerIndex = ev.findPointerIndex(this.activePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }

                // dy is positive when the finger moves up the screen.
                y = (int)ev.getY(activePointerIndex);
                int dy = this.lastMotionY - y;
                // When the slop is first crossed it is subtracted from the delta so the content
                // doesn't jump; e.g. slop 8 and dy 12 scroll by 4.
                if (!this.isBeingDragged && Math.abs(dy) > this.touchSlop) {
                    this.isBeingDragged = true;
                    if (dy > 0) {
                        dy -= this.touchSlop;
                    } else {
                        dy += this.touchSlop;
                    }
                }
                if (this.isBeingDragged) {
                    this.lastMotionY = y;
                    // Drags are held between getMinScrollOffset (minus the child's height by
                    // default) and 0.
                    this.scrollByDelta(parent, child, dy, getMinScrollOffset(child), 0);
                }
        }



        // After an up, the tracker has already been recycled and set to null, so nothing is
        // recorded here.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }

        // Once past the down check, every event is consumed, including moves that don't drag.
        return true;
    }

    /**
     * The full int range is passed, so the target is applied unclamped; this is how fling frames
     * set the scroller's position.
     */
    public int scrollToOffset(CoordinatorLayout parent, V child, int newOffset) {
        return this.scrollClamped(parent, child, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Moves only when minOffset is non-zero and the current offset already lies in range, and
     * returns the distance consumed. E.g. current -10, target -30 and range [-200, 0] set -30 and
     * return 20.
     */
    protected int scrollClamped(CoordinatorLayout parent, V child, int newOffset, int minOffset, int maxOffset) {
        int curOffset = this.getCurrentOffset();
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                this.setTopAndBottomOffset(newOffset);
                return curOffset - newOffset;
            }
        }

        return 0;
    }

    protected int getCurrentOffset() {
        return this.getTopAndBottomOffset();
    }

    /**
     * Turns a relative delta into an absolute target; a positive dy moves the offset toward
     * minOffset.
     */
    protected final int scrollByDelta(CoordinatorLayout parent, V child, int dy, int minOffset, int maxOffset) {
        int currentOffset = this.getCurrentOffset();
        return this.scrollClamped(parent, child, currentOffset - dy, minOffset, maxOffset);
    }

    /**
     * Pending fling frames are cancelled first, so only one runnable drives the shared scroller.
     */
    final boolean fling(CoordinatorLayout coordinatorLayout, V layout, int minOffset, int maxOffset, float velocityY) {
        if (this.flingRunnable != null) {
            layout.removeCallbacks(this.flingRunnable);
            this.flingRunnable = null;
        }

        if (this.scroller == null) {
            this.scroller = new OverScroller(layout.getContext());
        }

        // Flings on the Y axis only, from the current offset, within minOffset and maxOffset, with
        // no overscroll.
        this.scroller.fling(0, this.getCurrentOffset(), 0, Math.round(velocityY), 0, 0, minOffset, maxOffset);
        // If the first step already reports the fling done, onFlingFinished runs synchronously and
        // false is returned.
        if (this.scroller.computeScrollOffset()) {
            this.flingRunnable = new FlingBehavior.FlingRunnable(coordinatorLayout, layout);
            FrameScheduler.postOnAnimation(layout, this.flingRunnable);
            return true;
        } else {
            this.onFlingFinished(coordinatorLayout, layout);
            return false;
        }
    }

    protected void onFlingFinished(CoordinatorLayout parent, V layout) {
    }

    protected boolean canDragView(V view) {
        return false;
    }

    protected int getMinScrollOffset(V headerView){
        return -headerView.getHeight();
    }

    protected int getMaxScrollOffset(V headerView){
        return headerView.getHeight();
    }


    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

    }

    /**
     * Each frame advances the shared scroller, applies its Y position and reposts itself for the
     * next animation frame; once the scroller stops it calls onFlingFinished instead.
     */
    class FlingRunnable implements Runnable {
        private final CoordinatorLayout parent;
        private final V view;

        FlingRunnable(CoordinatorLayout parent, V layout) {
            this.parent = parent;
            this.view = layout;
        }

        public void run() {
            if (this.view != null && FlingBehavior.this.scroller != null) {
                if (FlingBehavior.this.scroller.computeScrollOffset()) {
                    FlingBehavior.this.scrollToOffset(this.parent, this.view, FlingBehavior.this.scroller.getCurrY());
                    FrameScheduler.postOnAnimation(this.view, this);
                } else {
                    FlingBehavior.this.onFlingFinished(this.parent, this.view);
                }
            }

        }
    }

}
