package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class for LayoutManagers to abstract measurements depending on the View's orientation.
 * <p>
 * It is developed to easily support vertical and horizontal orientations in a
 * LayoutManager but can also be used to abstract calls around view bounds and child
 * measurements with margins and decorations.
 *
 * @see #createHorizontalHelper(RecyclerView.LayoutManager)
 * @see #createVerticalHelper(RecyclerView.LayoutManager)
 */
public abstract class OrientationHelper {
    private static final int INVALID_SIZE = Integer.MIN_VALUE;

    protected final RecyclerView.LayoutManager layoutManager;

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    private int lastTotalSpace = INVALID_SIZE;

    final Rect tmpRect = new Rect();

    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the {@link RecyclerView.LayoutManager} from which this OrientationHelper was created.
     *
     * @return Layout Manager used by this Helper.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Returns the start of the view including its decorations and margins.
     * <p>
     * For example, for the horizontal helper, if a View's left is at pixel 20, has 2px left
     * decoration and 3px left margin, returned value will be 15px.
     *
     * @param view The view element to check
     * @return The first pixel of the element
     * @see #getDecoratedMeasurement(View)
     * @see #getDecoratedEnd(View)
     */
    public abstract int getDecoratedStart(View view);

    /**
     * Returns the end of the view including its decorations and margins.
     * <p>
     * For example, for the horizontal helper, if a View's right is at pixel 200, has 2px right
     * decoration and 3px right margin, returned value will be 205.
     *
     * @param view The view element to check
     * @return The last pixel of the element
     * @see #getDecoratedMeasurement(View)
     * @see #getDecoratedStart(View)
     */
    public abstract int getDecoratedEnd(View view);

    /**
     * Returns the end of the View after its decoration insets are applied.
     * <p>
     * For example, for the horizontal helper, this is the right of the View's visible
     * rectangle, without the margins that {@link #getDecoratedEnd(View)} adds.
     * <p>
     * Also see {@link RecyclerView.LayoutManager#getTransformedBoundingBox(View, boolean, Rect)}.
     *
     * @param view The view element to check
     * @return The last visible pixel of the child
     * @see #getDecoratedEnd(View)
     */
    public abstract int getDecoratedBoundsEnd(View view);

    /**
     * Returns the start of the View after its decoration insets are applied.
     * <p>
     * For example, for the vertical helper, this is the top of the View's visible rectangle,
     * without the margins that {@link #getDecoratedStart(View)} subtracts.
     * <p>
     * Also see {@link RecyclerView.LayoutManager#getTransformedBoundingBox(View, boolean, Rect)}.
     *
     * @param view The view element to check
     * @return The first visible pixel of the child
     * @see #getDecoratedStart(View)
     */
    public abstract int getDecoratedBoundsStart(View view);

    /**
     * Returns the first pixel that can be used by the children.
     * <p>
     * For the horizontal helper this is the left padding, for the vertical helper the top padding.
     *
     * @return The first pixel that can be used by the first element
     * @see #getEndAfterPadding()
     * @see #getTotalSpace()
     */
    public abstract int getStartAfterPadding();

    /**
     * Returns the last pixel that can be used by the children.
     * <p>
     * For the horizontal helper this is the width minus the right padding, for the vertical
     * helper the height minus the bottom padding.
     *
     * @return The last pixel that can be used by items
     * @see #getStartAfterPadding()
     * @see #getTotalSpace()
     */
    public abstract int getEndAfterPadding();

    /**
     * Returns the last pixel of the RecyclerView.
     *
     * @return The pixel that is the end of layout space.
     */
    public abstract int getEnd();

    /**
     * Offsets all children's positions by the given amount.
     *
     * @param amount Value to add to each child's layout parameters
     */
    public abstract void offsetChildren(int amount);

    /**
     * Returns the total size of RecyclerView which can be used by Views.
     * <p>
     * This is the size of the RecyclerView minus its padding in this orientation. See
     * {@link #getStartAfterPadding()} and {@link #getEndAfterPadding()}.
     *
     * @return Total space to lay out children
     */
    public abstract int getTotalSpace();

    /**
     * Offsets the child in this orientation.
     *
     * @param view   View to offset
     * @param offset offset amount
     */
    public abstract void offsetChild(View view, int offset);

    /**
     * Returns the padding at the end of the layout.
     * For horizontal helper, this is the padding right, for vertical, this is the padding bottom.
     * This method does not check whether the layout is RTL or not.
     *
     * @return The padding at the end of the layout.
     */
    public abstract int getEndPadding();

    /**
     * Returns the LayoutManager's measure mode along this helper's orientation.
     */
    public abstract int getOtherEndPadding();

    /**
     * Returns the LayoutManager's measure mode in the other orientation.
     */
    public abstract int getOtherStartPadding();

    /**
     * Gets the view's measurement along the horizontal or vertical orientation of the helper.
     * This method checks all decoration and margin values for the view.
     * For non-vertical LayoutManagers, it return's the view's measured width. For vertical
     * LayoutManagers, it returns the view's measured height.
     *
     * @param view The view element to check
     * @return The measurement of the child including margins and decorations.
     * @see #getDecoratedMeasurementInOther(View)
     */
    public abstract int getDecoratedMeasurement(View view);

    /**
     * Gets the view's measurement along the direction other than the orientation of the helper.
     * This method checks all decoration and margin values for the view.
     * For non-vertical LayoutManagers, it return's the view's measured height. For vertical
     * LayoutManagers, it returns the view's measured width.
     *
     * @param view The view element to check
     * @return The measurement of the child including margins and decorations.
     * @see #getDecoratedMeasurement(View)
     */
    public abstract int getDecoratedMeasurementInOther(View view);

    /**
     * Returns how much the total space changed since the last {@link #onLayoutComplete()},
     * or 0 if it was never called.
     *
     * @return Change of the total space to lay out children
     */
    public int getTotalSpaceChange() {
        return INVALID_SIZE == lastTotalSpace ? 0 : getTotalSpace() - lastTotalSpace;
    }

    /**
     * Records the current total space for {@link #getTotalSpaceChange()}.
     */
    public void onLayoutComplete() {
        lastTotalSpace = getTotalSpace();
    }

    /**
     * Creates an OrientationHelper for the given LayoutManager and orientation.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @param orientation   The desired orientation (HORIZONTAL or VERTICAL)
     * @return A new OrientationHelper
     */
    public static OrientationHelper createHelper(RecyclerView.LayoutManager layoutManager,
                                                 final int orientation) {
        switch (orientation) {
            case HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    /**
     * Creates a horizontal OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static OrientationHelper createHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return layoutManager.getWidth();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenHorizontal(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getDecoratedBoundsEnd(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.right;
            }

            @Override
            public int getDecoratedBoundsStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public void offsetChild(View view, int offset) {
                view.offsetLeftAndRight(offset);
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getOtherEndPadding() {
                return layoutManager.getWidthMode();
            }

            @Override
            public int getOtherStartPadding() {
                return layoutManager.getHeightMode();
            }
        };
    }

    /**
     * Creates a vertical OrientationHelper for the given LayoutManager.
     *
     * @param layoutManager The LayoutManager to attach to.
     * @return A new OrientationHelper
     */
    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return layoutManager.getHeight();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenVertical(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getDecoratedBoundsEnd(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getDecoratedBoundsStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public void offsetChild(View view, int offset) {
                view.offsetTopAndBottom(offset);
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getOtherEndPadding() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getOtherStartPadding() {
                return layoutManager.getWidthMode();
            }
        };
    }
}
