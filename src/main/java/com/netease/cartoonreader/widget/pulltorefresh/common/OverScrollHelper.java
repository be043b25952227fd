package com.netease.cartoonreader.widget.pulltorefresh.common;

/**
 * Lets a pull container follow a fling that runs past the start or end of its content: the content
 * moves by the overshoot, at most the header's size, and springs back.
 */
public final class OverScrollHelper {

    private OverScrollHelper() {
    }

    /** For lists, which over-scroll from their own position 0. */
    public static void handleOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                        int scrollY, boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, int scrollRange, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing() || view.getMode() == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        int delta = view.isVertical() ? deltaY : deltaX;
        int scroll = view.isVertical() ? scrollY : scrollX;
        int target = delta + scroll;
        int overshoot;
        if (target < 0 && view.getMode().permitsPullFromStart()) {
            overshoot = target;
        } else if (target > scrollRange && view.getMode().permitsPullFromEnd()) {
            overshoot = target - scrollRange;
        } else {
            return;
        }
        int size = view.getHeaderSize();
        view.setHeaderScroll(Math.max(-size, Math.min(size, overshoot)));
        view.smoothScrollTo(0);
    }
}
