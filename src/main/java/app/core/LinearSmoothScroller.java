/*
 * Drives a RecyclerView smooth scroll in two phases. While the target is off-screen, it scrolls at
 * constant speed in chunks along the layout's scroll vector and counts down the chunk left in
 * pendingDx and pendingDy. Once the target view is laid out, it computes the offset that fits the
 * view into the padded bounds and eases there with a decelerating curve. onStop clears the chunk
 * state and direction.
 */
package app.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    private static final boolean DEBUG = false;
    /**
     * Divided by densityDpi this gives ms per pixel, for example 25/160 = 0.15625 at 160 dpi.
     */
    private static final float MILLISECONDS_PER_INCH = 25.0f;
    public static final int SNAP_TO_ANY = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_START = 0;
    private static final String TAG = "LinearSmoothScroller";
    /**
     * Interim actions move and last 1.2 times the tracked chunk, so the pending counters reach
     * zero before the action runs out and a new chunk is queued.
     */
    private static final float SCROLL_FACTOR = 1.2f;
    private static final int VELOCITY_SCALE = 10000;
    private final float millisecondsPerPixel;
    protected PointF targetVector;
    protected final LinearInterpolator linearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    protected int pendingDx = 0;
    protected int pendingDy = 0;

    public LinearSmoothScroller(Context context) {
        this.millisecondsPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.SmoothScroller
    public void onStart() {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.SmoothScroller
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // The direction sign doubles as snap preference. Forward (1) aligns ends, backward (-1)
        // aligns starts via SNAP_TO_ANY, and 0 moves minimally; before any chunk sets the vector,
        // the direction is 0. Offsets are negated because they move the view, while the action
        // scrolls the content.
        int dx = calculateDxToMakeVisible(targetView, getHorizontalDirection());
        int dy = calculateDyToMakeVisible(targetView, getVerticalDirection());
        int distance = (int) Math.sqrt((dx * dx) + (dy * dy));
        int time = calculateTimeForDeceleration(distance);
        if (time > 0) {
            action.update(-dx, -dy, time, this.decelerateInterpolator);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.SmoothScroller
    public void onSeekTargetStep(int dx, int dy, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        // With no children there is nothing to measure against, so the scroll ends.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        this.pendingDx = applyScrollDelta(this.pendingDx, dx);
        this.pendingDy = applyScrollDelta(this.pendingDy, dy);
        if (this.pendingDx == 0 && this.pendingDy == 0) {
            updateActionForInterimTarget(action);
        }
    }

    /**
     * Counts the chunk down and returns zero when it would reach or cross zero. Pending 100 minus
     * 30 leaves 70; minus 120 would give -20, so 0 is returned. A zero pending stays zero.
     */
    private int applyScrollDelta(int pending, int delta) {
        int newPending = pending - delta;
        return (pending * newPending > 0) ? newPending : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.SmoothScroller
    public void onStop() {
        this.pendingDx = 0;
        this.pendingDy = 0;
        this.targetVector = null;
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * this.millisecondsPerPixel);
    }

    /**
     * Stretches the linear time for the decelerating curve: 10 ms becomes ceil(10 / 0.3356) = 30
     * ms.
     */
    protected int calculateTimeForDeceleration(int dx) {
        double timeForScroll = calculateTimeForScrolling(dx);
        Double.isNaN(timeForScroll);
        return (int) Math.ceil(timeForScroll / 0.3356d);
    }

    protected int getHorizontalDirection() {
        PointF pointF = this.targetVector;
        if (pointF == null || pointF.x == 0.0f) {
            return 0;
        }
        return this.targetVector.x > 0.0f ? 1 : -1;
    }

    protected int getVerticalDirection() {
        PointF pointF = this.targetVector;
        if (pointF == null || pointF.y == 0.0f) {
            return 0;
        }
        return this.targetVector.y > 0.0f ? 1 : -1;
    }

    protected void updateActionForInterimTarget(RecyclerView.SmoothScroller.Action action) {
        PointF scrollVector = computeScrollVectorForPosition(getTargetPosition());
        // Without a usable direction the scroller jumps straight to the target position and stops.
        if (scrollVector != null && (scrollVector.x != 0.0f || scrollVector.y != 0.0f)) {
            // After normalizing, each chunk is 10000 px along the unit vector. At 160 dpi that
            // takes ceil(10000 * 0.15625) = 1563 ms, so the action covers 12000 px over 1875 ms.
            normalize(scrollVector);
            this.targetVector = scrollVector;
            this.pendingDx = (int) (scrollVector.x * 10000.0f);
            this.pendingDy = (int) (scrollVector.y * 10000.0f);
            int time = calculateTimeForScrolling(VELOCITY_SCALE);
            action.update((int) (this.pendingDx * SCROLL_FACTOR), (int) (this.pendingDy * SCROLL_FACTOR), (int) (time * SCROLL_FACTOR), this.linearInterpolator);
            return;
        }
        action.jumpTo(getTargetPosition());
        stop();
    }

    /**
     * Returns how far the view must move into the box: -1 aligns starts, 1 aligns ends, and 0
     * moves only as needed. With box 0..1000, a view at -50..150 gives 50, a view at 900..1100
     * gives -100, and a view inside gives 0. Any other preference throws.
     */
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        if (snapPreference != -1) {
            if (snapPreference == 0) {
                int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) {
                    return dtEnd;
                }
                return 0;
            } else if (snapPreference == 1) {
                return boxEnd - viewEnd;
            } else {
                throw new IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_");
            }
        } else {
            return boxStart - viewStart;
        }
    }

    public int calculateDxToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return 0;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Margins widen the view and padding narrows the box, so the whole decorated view with its
        // margins lands inside the padded area.
        int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
        return calculateDtToFit(left, layoutManager.getDecoratedRight(view) + params.rightMargin, layoutManager.getPaddingLeft(), layoutManager.getWidth() - layoutManager.getPaddingRight(), snapPreference);
    }

    public int calculateDyToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return 0;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = layoutManager.getDecoratedTop(view) - params.topMargin;
        return calculateDtToFit(top, layoutManager.getDecoratedBottom(view) + params.bottomMargin, layoutManager.getPaddingTop(), layoutManager.getHeight() - layoutManager.getPaddingBottom(), snapPreference);
    }
}
