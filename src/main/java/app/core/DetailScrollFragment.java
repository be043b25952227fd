/*
 * Keeps a RecyclerView, whose first item may be a ComicDetailLinearLayout header, in step with an
 * outer scroll frame (the fragment's root view). It moves scroll distance between the list and the
 * frame and reports header offsets to an optional ScrollCallback. Nested scroll events from a
 * DetailScrollFrameLayout arrive through the ScrollListener methods, are partly reported to the
 * callback, and are passed on to an optional nestedScrollListener. totalScrolled, savedOffset and
 * headerHeight carry state between the programmatic scroll methods, settleHeader and
 * animateScrollBy. onCreate must run before anything posts to the handler, and onViewCreated sets
 * scrollFrame and screenHeight. attachRecyclerView must come before any method that reads the
 * list's layout manager without a null check.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.view.ComicDetailLinearLayout;
import com.netease.cartoonreader.view.DetailScrollFrameLayout;

import java.lang.ref.WeakReference;

public class DetailScrollFragment extends BaseLoadActivity implements DetailScrollFrameLayout.ScrollListener {
    private static final String DECODED_TEXT = ByteStringDecoder.decode(new byte[0]);
    /**
     * Registered on the list by attachRecyclerView. Each event first goes to the overridable hook,
     * then to the callback. Scroll offsets are dispatched only while shouldDispatchScroll allows
     * it, which by default is always.
     */
    @Nullable
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            DetailScrollFragment.this.onRecyclerScrollStateChanged(recyclerView, newState);
            if (DetailScrollFragment.this.scrollCallback != null) {
                DetailScrollFragment.this.scrollCallback.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            DetailScrollFragment.this.onRecyclerScrolled(recyclerView, dx, dy);
            if (DetailScrollFragment.this.shouldDispatchScroll()) {
                DetailScrollFragment.this.dispatchScrollOffset(dy);
            }
        }
    };
    /**
     * This is the frame scroll position recorded by updateHeaderHeight. For positive deltas,
     * scrollHeaderBy never moves the frame's scrollY below it.
     */
    protected int headerHeight;
    protected Handler handler;
    /**
     * This is a snapshot of getCurrentOffset taken by saveScrollOffset. It holds Integer.MIN_VALUE
     * when the header was not on screen, and animateScrollBy reads it as overlappedY.
     */
    private int savedOffset;
    /**
     * animateScrollBy uses this as an upper bound when the list content is shorter than the list
     * view. Nothing in this class assigns it.
     */
    protected int scrollRange;
    protected ScrollCallback scrollCallback;
    protected View scrollFrame;
    protected RecyclerView recyclerView;
    protected int screenHeight;
    private DetailScrollFrameLayout.ScrollListener nestedScrollListener;
    /**
     * This is the list distance moved by scrollContentTo and scrollHeaderTo. The offset-0 paths
     * and settleHeader reset it to 0.
     */
    private int totalScrolled;

    public interface ScrollCallback {
        int onScrollDelta(int delta);

        void onScrollOffsetChanged(int left, int top, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    /**
     * The owner is held through a WeakReference so that queued messages do not keep the fragment
     * alive.
     */
    static class WeakHandler extends Handler {
        private WeakReference<DetailScrollFragment> owner;

        public WeakHandler(DetailScrollFragment owner) {
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Messages, including posted Runnables, are dropped once the fragment is collected or no
         * longer added. They are also dropped when onHandleMessage returns true.
         */
        @Override
        public void dispatchMessage(Message msg) {
            DetailScrollFragment fragment = this.owner.get();
            if (fragment != null && fragment.isAdded() && !fragment.filterMessage(msg)) {
                super.dispatchMessage(msg);
            }
        }
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    protected void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this.recyclerScrollListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new WeakHandler(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passing false removes the callback. Passing true does nothing and does not restore a
     * callback that was removed earlier.
     */
    public void setListenerActive(boolean yes) {
        if (!yes) {
            setScrollCallback(null);
        }
    }

    protected void onHeaderChanged() {
    }

    /**
     * A negative delta moves the frame and is returned unchanged. A positive delta moves the frame
     * up but never past headerHeight, and the distance actually moved is returned only while the
     * header is on screen. Example: scrollY 100, headerHeight 40. A delta of 30 scrolls to 70 and
     * returns 30. A delta of 80 stops at 40 and returns 60.
     */
    public int scrollHeaderBy(int deltaY) {
        int baseY = this.scrollFrame.getScrollY();
        if (deltaY < 0) {
            this.scrollFrame.scrollBy(0, -deltaY);
        } else if (deltaY > 0) {
            int consumedY;
            if (baseY - deltaY >= this.headerHeight) {
                this.scrollFrame.scrollBy(0, -deltaY);
                consumedY = deltaY;
            } else {
                this.scrollFrame.scrollBy(0, this.headerHeight - baseY);
                consumedY = baseY - this.headerHeight;
            }
            if (getCurrentOffset() != Integer.MIN_VALUE) {
                deltaY = consumedY;
            }
        }
        return deltaY;
    }

    private boolean filterMessage(Message msg) {
        return onHandleMessage(msg);
    }

    public void onContentUpdated(DownloadItem data) {
    }

    /**
     * The cast assumes the frame is a DetailScrollFrameLayout; any other view type throws a
     * ClassCastException here.
     */
    protected void updateHeaderHeight() {
        this.headerHeight = ((DetailScrollFrameLayout) this.scrollFrame).rememberScrollY();
    }

    protected final void saveScrollOffset() {
        this.savedOffset = getCurrentOffset();
    }

    public boolean onInterceptTouch(MotionEvent ev) {
        return false;
    }

    protected void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    protected void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    /**
     * There are three outcomes. If the header is at top 0, the frame resets to 0 and returns. If
     * the delta is positive and the frame is scrolled, distance is handed from the frame to the
     * list. Otherwise a deferred pass runs that reports the offset and pushes the frame so the
     * content end meets the view bottom. The finally block calls onHeaderChanged only when nothing
     * was posted.
     */
    protected void animateScrollBy(int diff) {
        final int offset = diff;
        final View child = getFirstChild();
        // once a runnable is posted, it reports the header change itself
        boolean posted = false;
        // The offset and range are copied now, so the posted code uses values from the time of the
        // call even if savedOffset or scrollRange change before it runs.
        final int overlappedY = this.savedOffset;
        final int range = this.scrollRange;

        try {
            if (child instanceof ComicDetailLinearLayout) {
                if (child.getTop() == 0) {
                    if (this.scrollFrame.getScrollY() != 0) {
                        this.scrollFrame.scrollTo(0, 0);
                        updateHeaderHeight();
                    }
                    return;
                } else if (offset > 0) {
                    final int scrollY = this.scrollFrame.getScrollY();
                    if (scrollY > 0) {
                        posted = true;
                        // This moves at most the frame's current scroll. Example: offset 50 with
                        // scrollY 30 gives 30. The list moves forward 30 first, and the frame then
                        // moves back 30 in a second, later message.
                        final int dy = offset > scrollY ? scrollY : offset;
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DetailScrollFragment.this.recyclerView.scrollBy(0, dy);
                            }
                        });
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DetailScrollFragment.this.scrollFrame.scrollBy(0, -dy);
                                DetailScrollFragment.this.updateHeaderHeight();
                                DetailScrollFragment.this.onHeaderChanged();
                            }
                        });
                    }
                    return;
                }
                posted = true;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int scrollRangeY = DetailScrollFragment.this.recyclerView.computeVerticalScrollRange();
                        // bottom is how far the header has scrolled up, so -bottom is the header
                        // top reported below. Without a saved offset, the third argument is
                        // -screenHeight.
                        int bottom = -child.getTop();
                        int containerHeight = DetailScrollFragment.this.recyclerView.getMeasuredHeight();
                        if (DetailScrollFragment.this.scrollCallback != null) {
                            DetailScrollFragment.this.scrollCallback.onScrollOffsetChanged(0, -bottom, overlappedY == Integer.MIN_VALUE ? -DetailScrollFragment.this.screenHeight : overlappedY + bottom);
                        }
                        int dY;
                        // When the content is at least as tall as the view, the frame is pushed by
                        // any shortfall. Example: range 2000, view 1500, bottom 600 gives 100.
                        // Shorter content instead uses the saved offset or the range, capped by
                        // range, plus the header offset read at run time.
                        if (scrollRangeY >= containerHeight) {
                            dY = (bottom + containerHeight) - scrollRangeY;
                            if (dY > 0) {
                                DetailScrollFragment.this.scrollFrame.scrollBy(0, dY);
                            }
                        } else {
                            dY = overlappedY == Integer.MIN_VALUE ? range : Math.min(Math.abs(overlappedY), range);
                            dY += DetailScrollFragment.this.getCurrentOffset();
                            DetailScrollFragment.this.scrollFrame.scrollBy(0, dY);
                        }
                        DetailScrollFragment.this.updateHeaderHeight();
                        DetailScrollFragment.this.onHeaderChanged();
                    }
                });
            }
        } finally {
            if (!posted) {
                onHeaderChanged();
            }
        }
    }

    public void onSettled() {
    }

    public void setNestedScrollListener(DetailScrollFrameLayout.ScrollListener listener) {
        this.nestedScrollListener = listener;
    }

    @Override
    public boolean onFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (this.nestedScrollListener != null) {
            return this.nestedScrollListener.onFling(target, velocityX, velocityY, consumed);
        }
        return false;
    }

    /**
     * consumed[1] is read before the nested listener sees it, so only a negative value passed in
     * by the caller is reported. For a list target, the report needs the header as its first
     * child.
     */
    @Override
    public void onPreScroll(View target, int dx, int dy, int[] consumed) {
        if (consumed[1] < 0) {
            if (target instanceof RecyclerView) {
                if (((RecyclerView) target).getChildAt(0) instanceof ComicDetailLinearLayout) {
                    ScrollCallback scrollCallback = this.scrollCallback;
                    if (scrollCallback != null) {
                        scrollCallback.onScrollDelta(consumed[1]);
                    }
                }
            } else if (target instanceof DetailScrollFrameLayout) {
                ScrollCallback scrollCallback = this.scrollCallback;
                if (scrollCallback != null) {
                    scrollCallback.onScrollDelta(consumed[1]);
                }
            }
        }
        if (this.nestedScrollListener != null) {
            this.nestedScrollListener.onPreScroll(target, dx, dy, consumed);
        }
        // headerHeight is refreshed after every pre-scroll, even when nothing is reported or
        // passed on.
        updateHeaderHeight();
    }

    @Override
    public void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (this.nestedScrollListener != null) {
            this.nestedScrollListener.onScrolled(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    /**
     * The callback gets the full fling distance only for frame targets. The remaining distance
     * comes from the nested listener, or is 0 without one.
     */
    @Override
    public int consumeFlingDistance(View target, int dy) {
        int remainDy;
        updateHeaderHeight();
        if (target instanceof DetailScrollFrameLayout) {
            ScrollCallback scrollCallback = this.scrollCallback;
            if (scrollCallback != null) {
                scrollCallback.onScrollDelta(dy);
            }
        }
        if (this.nestedScrollListener != null) {
            remainDy = this.nestedScrollListener.consumeFlingDistance(target, dy);
        } else {
            remainDy = 0;
        }
        return remainDy;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.scrollFrame = view;
        if (savedInstanceState != null) {
            savedInstanceState.getBoolean(ByteStringDecoder.decode(new byte[]{}));
        }
        // Registration covers the root view or its first direct DetailScrollFrameLayout child.
        // Deeper descendants are not searched.
        if (this.scrollFrame instanceof DetailScrollFrameLayout) {
            ((DetailScrollFrameLayout) this.scrollFrame).setOnNestedScrollListener(this);
        } else if (this.scrollFrame instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) this.scrollFrame;
            int N = parent.getChildCount();
            for (int i = 0; i < N; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof DetailScrollFrameLayout) {
                    ((DetailScrollFrameLayout) child).setOnNestedScrollListener(this);
                    break;
                }
            }
        }
        this.screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ByteStringDecoder.decode(new byte[]{}), true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves the frame so its scrollY equals totalScrolled plus the header top, but only when that
     * value is positive. Example: totalScrolled 300, top -200 sets scrollY to 100. totalScrolled
     * is then reset, even when the header is not found.
     */
    public void settleHeader() {
        View child = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findViewByPosition(0);
        if (child instanceof ComicDetailLinearLayout) {
            int diff = this.totalScrolled - (-child.getTop());
            if (diff > 0 && (this.scrollFrame instanceof DetailScrollFrameLayout)) {
                DetailScrollFrameLayout layout = (DetailScrollFrameLayout) this.scrollFrame;
                layout.scrollBy(0, diff - layout.getScrollY());
                updateHeaderHeight();
            }
        }
        this.totalScrolled = 0;
    }

    /**
     * Returns the header's top, which is 0 or negative once scrolled. Integer.MIN_VALUE marks that
     * position 0 is not laid out or is not the header.
     */
    public int getCurrentOffset() {
        View child = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findViewByPosition(0);
        if (child instanceof ComicDetailLinearLayout) {
            return child.getTop();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Brings the content to the given total scroll offset. The list takes as much as it can scroll
     * and the frame takes the rest. needForce makes the call a no-op when the list, or the list
     * and frame together, already cover the offset. Offset 0 resets everything. A few early
     * returns skip updateHeaderHeight.
     */
    public void scrollContentTo(int offset, boolean needForce) {
        if (this.recyclerView != null) {
            int scrolledY;
            if (offset == 0) {
                this.recyclerView.scrollToPosition(0);
                this.totalScrolled = 0;
                if (!(this.scrollFrame == null || this.scrollFrame.getScrollY() == 0)) {
                    this.scrollFrame.scrollBy(0, 0 - this.scrollFrame.getScrollY());
                }
            } else {
                LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                View child0 = llm.findViewByPosition(0);
                if (child0 != null) {
                    // A non-header first row is handled purely by the layout manager, and only
                    // when not forced.
                    if (!(child0 instanceof ComicDetailLinearLayout)) {
                        if (!needForce) {
                            llm.scrollToPositionWithOffset(0, offset);
                        }
                        return;
                    } else if (child0.getMeasuredHeight() + child0.getTop() <= 0) {
                        return;
                    } else {
                        scrolledY = -child0.getTop();
                    }
                } else {
                    scrolledY = 0;
                }
                if (scrolledY >= offset) {
                    if (needForce) {
                        return;
                    }
                }
                if (this.scrollFrame != null && Math.abs(this.scrollFrame.getScrollY()) + scrolledY >= offset) {
                    if (needForce) {
                        return;
                    }
                }
                // An offset equal to what this class already scrolled is ignored.
                if (this.totalScrolled == offset) {
                    return;
                }
                // extraHeight is how far the list itself can scroll. Example: content 2000, view
                // 1500, offset 700, scrolledY 100. That gives extraHeight 500, remainder 100, and
                // dy 400. If extraHeight is negative, the whole offset goes to the frame.
                int contentHeight = getContentHeight();
                int extraHeight = contentHeight - this.recyclerView.getMeasuredHeight();
                if (extraHeight >= 0) {
                    int remainder;
                    if (offset > extraHeight) {
                        remainder = offset - extraHeight - scrolledY;
                        offset = extraHeight;
                    } else {
                        remainder = 0;
                    }
                    int dy = offset - scrolledY;
                    // When moving back, the frame's own scroll is undone first. Only the part the
                    // frame cannot absorb is left for the list.
                    if (dy < 0 && this.scrollFrame.getScrollY() > 0) {
                        int offsetY = this.scrollFrame.getScrollY() + dy;
                        if (offsetY > 0) {
                            this.scrollFrame.scrollBy(0, dy);
                            dy = 0;
                        } else {
                            this.scrollFrame.scrollTo(0, 0);
                            dy = offsetY;
                        }
                    }
                    // Backward list movement is limited by the gap between the content height and
                    // the last attached child's bottom.
                    View lastChild = this.recyclerView.getChildAt(this.recyclerView.getChildCount() - 1);
                    if (lastChild != null) {
                        int bottom = contentHeight - llm.getDecoratedBottom(lastChild);
                        if (dy < 0) {
                            dy = Math.max(dy, -bottom);
                        }
                    }
                    this.recyclerView.scrollBy(0, dy);
                    this.totalScrolled += dy;
                    offset = remainder;
                }
                if (offset > 0 && (this.scrollFrame instanceof DetailScrollFrameLayout)) {
                    ((DetailScrollFrameLayout) this.scrollFrame).scrollTo(0, offset);
                }
            }
            updateHeaderHeight();
        }
    }

    /**
     * Returns 0 when there is no list, the position is negative, or that position is not laid out.
     */
    protected int getChildBottom(int position) {
        if (this.recyclerView != null) {
            LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            if (position > -1) {
                View view = llm.findViewByPosition(position);
                if (view != null) {
                    return llm.getDecoratedBottom(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
                }
            }
        }
        return 0;
    }

    protected int getContentHeight() {
        if (this.recyclerView == null) {
            return 0;
        }
        int contentHeight;
        LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        // When the layout manager and adapter counts agree, the height is the last item's bottom,
        // which is 0 when that item is not attached. Otherwise the list's own scroll range is
        // used.
        if (hasAllItems(llm, this.recyclerView.getAdapter())) {
            contentHeight = getChildBottom(llm.getItemCount() - 1);
        } else {
            contentHeight = this.recyclerView.computeVerticalScrollRange();
        }
        return contentHeight;
    }

    protected boolean hasAllItems(@Nullable LinearLayoutManager llm, @Nullable RecyclerView.Adapter adapter) {
        return llm != null && adapter != null && llm.getItemCount() == adapter.getItemCount();
    }

    /**
     * Works like scrollContentTo, but moves the frame with offsetTopAndBottom instead of scrolling
     * it, and acts only when the header is laid out at position 0. The list moves by offset minus
     * totalScrolled, and the leftover is not reduced by scrolledY.
     */
    public void scrollHeaderTo(int offset, boolean needForce) {
        if (this.recyclerView != null) {
            int scrolledY;
            boolean z = false;
            if (offset == 0) {
                this.recyclerView.scrollToPosition(0);
                this.totalScrolled = 0;
                if (!(this.scrollFrame == null || this.scrollFrame.getTop() == 0)) {
                    this.scrollFrame.offsetTopAndBottom(-this.scrollFrame.getTop());
                }
            } else {
                LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                View child0 = llm.findViewByPosition(0);
                if (child0 instanceof ComicDetailLinearLayout) {
                    if (child0 != null) {
                        if (child0.getMeasuredHeight() + child0.getTop() <= 0) {
                            return;
                        }
                        scrolledY = -child0.getTop();
                    } else {
                        scrolledY = 0;
                    }
                    if (scrolledY >= offset) {
                        if (needForce) {
                            return;
                        }
                    }
                    if (this.scrollFrame != null && Math.abs(this.scrollFrame.getTop()) + scrolledY >= offset) {
                        if (needForce) {
                            return;
                        }
                    }
                    if (this.totalScrolled != offset) {
                        int extraHeight = this.recyclerView.computeVerticalScrollRange() - this.recyclerView.getMeasuredHeight();
                        if (extraHeight >= 0) {
                            int remainder;
                            // Example: range 1800, view 1500, offset 500, totalScrolled 100. The
                            // list moves 200 and the frame shifts up 200. Nested scrolling is then
                            // enabled because extraHeight is above 0.
                            if (offset > extraHeight) {
                                remainder = offset - extraHeight;
                                offset = extraHeight;
                            } else {
                                remainder = 0;
                            }
                            offset -= this.totalScrolled;
                            this.recyclerView.scrollBy(0, offset);
                            this.totalScrolled += offset;
                            offset = remainder;
                        }
                        if (offset > 0 && (this.scrollFrame instanceof DetailScrollFrameLayout)) {
                            DetailScrollFrameLayout deco = (DetailScrollFrameLayout) this.scrollFrame;
                            if (extraHeight > 0) {
                                z = true;
                            }
                            deco.setCanNestedScroll(z);
                            deco.offsetTopAndBottom(-offset);
                            deco.invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing or not visible list (0 is View.VISIBLE) counts as at the bottom. Otherwise the
     * last adapter item must be the last visible one.
     */
    public boolean isAtBottom() {
        if (this.recyclerView == null || this.recyclerView.getVisibility() != 0) {
            return true;
        }
        LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (llm.findLastVisibleItemPosition() != this.recyclerView.getAdapter().getItemCount() - 1) {
            return false;
        }
        return true;
    }

    public boolean canLoadMore() {
        return isAtBottom();
    }

    /**
     * Returns true when there is no visible list, when position 0 is not laid out, or when the
     * header's top is 0 or more. It returns false for a non-header first row or a header scrolled
     * up.
     */
    public boolean isAtTop() {
        boolean scrolledUp = false;
        if (this.recyclerView != null && this.recyclerView.getVisibility() == 0) {
            LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            View child0 = llm.findViewByPosition(0);
            if (child0 instanceof ComicDetailLinearLayout) {
                if (child0.getTop() < 0) {
                    scrolledUp = true;
                } else {
                    scrolledUp = false;
                }
            } else if (child0 != null) {
                scrolledUp = true;
            }
        }
        if (!scrolledUp) {
            return true;
        }
        return false;
    }

    protected View getFirstChild() {
        return ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findViewByPosition(0);
    }

    /**
     * The header reports its top with the real dy. A non-header first row reports its top with
     * screenHeight in place of dy. Nothing is reported when position 0 is not laid out.
     */
    protected void dispatchScrollOffset(int dy) {
        LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View child0 = llm.findViewByPosition(0);
        if (child0 instanceof ComicDetailLinearLayout) {
            if (this.scrollCallback != null) {
                this.scrollCallback.onScrollOffsetChanged(0, child0.getTop(), dy);
            }
        } else if (this.scrollCallback != null && child0 != null) {
            this.scrollCallback.onScrollOffsetChanged(0, child0.getTop(), this.screenHeight);
        }
    }

    protected boolean shouldDispatchScroll() {
        return true;
    }

    protected int getViewTop(@Nullable View view) {
        if (view != null) {
            return ((LinearLayoutManager) this.recyclerView.getLayoutManager()).getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
        }
        return -1;
    }

    protected int getViewBottom(@Nullable View view) {
        if (view != null) {
            return ((LinearLayoutManager) this.recyclerView.getLayoutManager()).getDecoratedBottom(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return -1;
    }

    /**
     * position is an index among the attached child views, not an adapter position as in
     * getChildBottom.
     */
    protected int getItemBottom(int position) {
        if (position > -1) {
            return getViewBottom(((LinearLayoutManager) this.recyclerView.getLayoutManager()).getChildAt(position));
        }
        return -1;
    }

    /**
     * Only the bottom padding is subtracted from the layout manager's height.
     */
    protected int getVisibleHeight() {
        LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        return llm.getHeight() - llm.getPaddingBottom();
    }

    public void onRefreshState(boolean pulling) {
    }
}
