/*
 * A layout that joins nested scrolling as a parent and pulls its own vertical scroll offset back
 * toward zero before its scrolling child gets the rest. Nested pre-scrolls, direct downward drags
 * and upward flings reduce getScrollY() and never push it below 0. Whatever is left is passed to
 * the ScrollListener. Nested scrolls are accepted only while canNestedScroll is true and the
 * layout is scrolled down. Direct drags act only while the scroll offset is at or below the
 * baseline stored by rememberScrollY.
 */
package com.netease.cartoonreader.view;

import app.core.NestedScrollHelper;
import app.core.NestedScrollParent;
import app.core.NonNullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class DetailScrollFrameLayout extends LinearLayout implements NestedScrollParent {
    private static final float SCROLL_FACTOR = 0.35f;
    /**
     * This works out to about 2.358, so the exponent deceleration / (deceleration - 1) in
     * getFlingDistance is about 1.736.
     */
    private static float deceleration = (float) (Math.log(0.78D) / Math.log(0.9));
    /**
     * This is the baseline from rememberScrollY, 0 until that is called. While getScrollY() is
     * above it, onTouchEvent hands move events to the default handling.
     */
    private int savedScrollY;
    /**
     * A value of -1 marks no active drag. It is set on ACTION_DOWN and reset on ACTION_UP or
     * ACTION_CANCEL, so a later move falls through to super.onTouchEvent.
     */
    private float lastTouchY;
    private boolean canNestedScroll = true;
    private float friction = ViewConfiguration.getScrollFriction();
    @NonNullable
    private final NestedScrollHelper nestedHelper = new NestedScrollHelper(this);
    private int maxFlingVelocity;
    /**
     * This field initializer runs after the superclass constructor, so getResources() is usable.
     * The value grows with screen density, which changes the fling distance computed for a given
     * velocity.
     */
    private float physicalCoeff = getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;

    public DetailScrollFrameLayout(Context context) {
        this(context, null);
    }

    public DetailScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is used only to clamp the incoming velocity in onNestedPreFling.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    private double getSplineDeceleration(int velocity) {
        // A velocity of 0 gives log(0), which is negative infinity, so getFlingDistance then
        // returns exp(-infinity) = 0.
        return Math.log(SCROLL_FACTOR * Math.abs(velocity) / (friction * physicalCoeff));
    }

    // Distance a fling at this velocity travels under the scroll friction.
    private double getFlingDistance(int velocity) {
        double l = getSplineDeceleration(velocity);
        double decelMinusOne = deceleration - 1.0;
        // This equals friction*physicalCoeff * (0.35*|v| / (friction*physicalCoeff))^1.736. It is
        // never negative, and onNestedPreFling applies the sign of the velocity.
        return friction * physicalCoeff * Math.exp(deceleration / decelMinusOne * l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Returning false whenever the layout is at scrollY 0 or nesting is disabled keeps this
        // parent out of the gesture.
        return shouldHandleNestedScroll();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // The same helper later answers getNestedScrollAxes.
        nestedHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        nestedHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The layout is not moved here; the child's consumed and unconsumed deltas only go to the
        // listener.
        if (scrollListener != null) {
            scrollListener.onScrolled(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Post-fling is never claimed, because fling handling happens in onNestedPreFling.
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNullable MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                // Returning true on DOWN makes Android deliver the rest of the gesture to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchY > -1) {
                    int dy = (int) (ev.getY() - lastTouchY);
                    lastTouchY = ev.getY();
                    // Above the saved baseline, the default handling takes the move instead of the
                    // content scroll below.
                    if (getScrollY() > savedScrollY) {
                        return super.onTouchEvent(ev);
                    }
                    final int[] consumed = new int[2];
                    // Only a finger moving down scrolls content back. For example, with scrollY 40
                    // and dy 25, scrollContentUpBy(-25) leaves scrollY at 15 and consumed[1] at
                    // -25.
                    if (dy > 0) {
                        consumed[1] = scrollContentUpBy(-dy);
                        if (scrollListener != null) {
                            scrollListener.onPreScroll(this, 0, 0, consumed);
                        }
                    }
                    // The move is consumed even when dy <= 0 and nothing scrolled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public int rememberScrollY() {
        savedScrollY = getScrollY();
        return savedScrollY;
    }

    private int applyTopOffset(int dyUnConsumed) {
        int topOffset = getTop();
        if (topOffset >= 0 || dyUnConsumed >= 0) {
            return 0;
        }
        int dyConsumed = dyUnConsumed;
        if (topOffset - dyConsumed > 0) {
            dyConsumed = topOffset;
        }
        offsetTopAndBottom(-dyConsumed);
        invalidate();
        return dyConsumed;
    }

    private int scrollContentBy(int dyUnConsumed) {
        int scrollY = getScrollY();
        if (scrollY <= 0 || dyUnConsumed >= 0) {
            return 0;
        }
        int dyConsumed = dyUnConsumed;
        if (scrollY + dyConsumed <= 0) {
            dyConsumed = 0 - scrollY;
        }
        scrollBy(0, dyConsumed);
        return dyConsumed;
    }

    /**
     * This acts only for negative deltas while scrollY > 0, and clamps so scrollY stops at 0. For
     * example, scrollY 30 and dy -50 scroll by -30 and return -30. A positive dy returns 0 and
     * nothing moves.
     */
    private int scrollContentUpBy(int dyUnConsumed) {
        int scrollY = getScrollY();
        if (scrollY > 0 && dyUnConsumed < 0) {
            int dyConsumed = dyUnConsumed;
            if (scrollY + dyConsumed <= 0) {
                dyConsumed = 0 - scrollY;
            }
            scrollBy(0, dyConsumed);
            return dyConsumed;
        }
        return 0;
    }

    public void setCanNestedScroll(boolean canNested) {
        this.canNestedScroll = canNested;
    }

    private boolean shouldHandleNestedScroll() {
        // This is shared by onStartNestedScroll and onNestedPreFling.
        return canNestedScroll && getScrollY() > 0;
    }

    /**
     * These are the callbacks through which leftover scroll and fling amounts are forwarded. They
     * are called only if a listener was set.
     */
    public interface ScrollListener {
        void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

        boolean onFling(View target, float velocityX, float velocityY, boolean consumed);

        void onPreScroll(View target, int dx, int dy, int[] consumed);

        int consumeFlingDistance(View target, int distance);
    }

    private ScrollListener scrollListener;

    public void setOnNestedScrollListener(ScrollListener onNestedScrollListener) {
        this.scrollListener = onNestedScrollListener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // consumed[1] is overwritten with this layout's share, and 0 is written for positive dy.
        // For example, dy -50 at scrollY 30 writes -30 and hands the listener dy -20.
        consumed[1] = scrollContentUpBy(dy);
        if (scrollListener != null) {
            scrollListener.onPreScroll(target, dx, dy - consumed[1], consumed);
        }
    }

    /**
     * Scrolls this layout by dy, clamped to the target's scrollable range and to zero.
     */
    private int scrollByChildView(View target, int dy) {
        // The target must be a RecyclerView, or this cast throws ClassCastException.
        int scrollRange = ((RecyclerView) target).computeVerticalScrollRange();
        // The upper bound is min(child range minus child height, current scrollY), floored at 0.
        // Because it never exceeds scrollY, the result is never positive.
        int scrollMaxRange = scrollRange - target.getMeasuredHeight();
        int localScrollY = getScrollY();
        if (localScrollY < scrollMaxRange) {
            scrollMaxRange = localScrollY;
        }
        if (scrollMaxRange < 0) {
            scrollMaxRange = 0;
        }
        int scrollByChildDy = 0;
        // For example, scrollY 100, range minus height 500 and dy -300 scroll by -100 to reach 0,
        // while dy -40 scrolls by -40. With range minus height 20 instead, dy -40 scrolls by 20 -
        // 100 = -80.
        if (localScrollY + dy >= scrollMaxRange) {
            if (localScrollY == scrollMaxRange) {
                return 0;
            }
            scrollByChildDy = scrollMaxRange - localScrollY;
        } else if (localScrollY + dy < 0) {
            scrollByChildDy = -localScrollY;
        } else {
            scrollByChildDy = dy;
        }
        this.scrollBy(0, scrollByChildDy);
        return scrollByChildDy;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int consumed = 0;
        // The velocity is clamped to plus or minus maxFlingVelocity, and the int cast drops its
        // fractional part.
        velocityY = Math.max(-maxFlingVelocity, Math.min((int) velocityY, maxFlingVelocity));
        int scrollDistance = (int) (getFlingDistance((int) velocityY) * Math.signum(velocityY));
        // Only negative distances are applied to this layout, and only when a nested scroll would
        // be accepted.
        if (shouldHandleNestedScroll() && scrollDistance < 0) {
            consumed = scrollByChildView(target, scrollDistance);
        }
        if (this.scrollListener != null) {
            // The listener is offered the remaining distance, and the amount it returns is added
            // to the total.
            consumed += scrollListener.consumeFlingDistance(target, scrollDistance - consumed);
        }
        // scrollByChildView only returns zero or negative values, so a true result comes from the
        // listener's returned amount.
        return consumed > 0;
    }
}
