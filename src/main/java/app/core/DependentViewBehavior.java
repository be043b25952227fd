package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

public abstract class DependentViewBehavior extends BaseOffsetBehavior<View> {
    protected final Rect tempRect = new Rect();
    final Rect outRect = new Rect();
    private int childOffset = 0;
    private int maxOffset;

    /**
     * Default constructor for instantiating Behaviors.
     */
    public DependentViewBehavior() {
    }

    /**
     * Constructor for inflating the behavior from a layout.
     */
    public DependentViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false;
        }
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findDependency(dependencies);
        if (header != null) {
            if (FrameScheduler.fitsSystemWindows(header) && !FrameScheduler.fitsSystemWindows(child)) {
                // Let the child fit system windows like its header
                FrameScheduler.setFitsSystemWindows(child, true);

                if (FrameScheduler.fitsSystemWindows(child)) {
                    // Insets are not applied yet, so lay out again
                    child.requestLayout();
                    return true;
                }
            }

            // Measure the child with the height left below the header
            final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            final int height;
            if (availableHeight == 0) {
                // If the measure spec doesn't specify a size, use the current height
                height = parent.getHeight();
            } else {
                height = availableHeight;
            }

            final int verticalMargin = height - header.getMeasuredHeight() + getChildHeight(header);
            final int childHeightMeasureSpec;
            if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(verticalMargin, View.MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(verticalMargin, View.MeasureSpec.AT_MOST);
            }

            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, childHeightMeasureSpec, heightUsed);
            return true;
        }
        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findDependency(dependencies);
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect available = tempRect;
            available.set(parent.getPaddingLeft() + lp.leftMargin, header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom() - parent.getPaddingBottom()
                            - lp.bottomMargin);

            final WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null && FrameScheduler.fitsSystemWindows(parent)
                    && !FrameScheduler.fitsSystemWindows(child)) {
                // If we're set to handle system windows as fitsSystemWindows, adjust the rect
                // so that we don't position our child under the system window area
                available.left += parentInsets.getSystemWindowInsetLeft();
                available.right -= parentInsets.getSystemWindowInsetRight();
            }

            final Rect out = outRect;
            GravityHelper.apply(resolveGravity(lp.gravity), child.getMeasuredWidth(), child.getMeasuredHeight(),
                    available, out, layoutDirection);

            final int overlap = computeOffsetForView(header);
            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            // Update the current offset with the new offset
            childOffset = out.top - header.getBottom();
        } else {
            // If we don't have a dependency, let super handle it
            super.layoutChild(parent, child, layoutDirection);
            // Make sure we reset the last offset
            childOffset = 0;
        }
    }

    /**
     * Calculate an offset for the view to displace it by its overlap amount.
     */
    protected final int computeOffsetForView(View header) {
        if (maxOffset != 0) {
            final float ratio = getOverlapRatio(header);
            final int overlap = (int) (ratio * maxOffset);
            return MathUtils.clamp(overlap, 0, maxOffset);
        }
        return 0;
    }

    private static int resolveGravity(int gravity) {
        if (gravity == Gravity.NO_GRAVITY) {
            return Gravity.TOP | Gravity.START;
        }
        return gravity;
    }

    protected float getOverlapRatio(View header) {
        return 1f;
    }

    /**
     * Get the measured height of the given view.
     */
    protected int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    /**
     * Finds the view this child is laid out below.
     *
     * @return the dependency, or null if there is none
     */
    protected abstract View findDependency(List<View> views);

    protected final int getChildOffset() {
        return childOffset;
    }

    public final void setMaxOffset(int offset) {
        maxOffset = offset;
    }

    public final int getMaxOffset() {
        return maxOffset;
    }

}
