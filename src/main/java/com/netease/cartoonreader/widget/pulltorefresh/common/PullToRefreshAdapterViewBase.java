/*
 * Base for pull-to-refresh wrappers around an AbsListView. Each constructor registers this class
 * as the list's scroll listener. On each scroll event it pauses or resumes image loading, records
 * whether the last rows are on screen, fires the last-item callback when scrolling stops there,
 * and then passes the event to any listener set through setOnScrollListener. It also moves an
 * empty view into the wrapper frame and tells the base class when the list sits at its top or
 * bottom, so a pull may start.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.widget.pulltorefresh.library.EmptyViewCapable;
import com.netease.image.loader.ImageLoadController;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements OnScrollListener {

    /**
     * Updated on every scroll while a last-item listener is set, and read when scrolling goes
     * idle.
     */
    private boolean lastItemVisible;

    @Nullable
    private View emptyView;

    /**
     * When false, onScrollChanged offsets the empty view against this view's scroll.
     */
    private boolean scrollEmptyView = true;

    private OnScrollListener userScrollListener;

    private OnLastItemVisibleListener lastItemVisibleListener;

    @Override
    protected void readStyleAttributes(TypedArray array) {

    }

    public PullToRefreshAdapterViewBase(@NonNull Context context) {
        super(context);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(@NonNull Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    /**
     * Declared final, so subclasses receive scroll events only through setOnScrollListener.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (lastItemVisibleListener != null) {
            // True when the visible range reaches the last or second-to-last row, e.g. 15 + 4
            // against 20 rows gives 19 >= 19. An empty list never counts.
            lastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(@NonNull AbsListView view, int scrollState) {
        switch (scrollState) {
            // Image loading resumes on idle and touch scroll and is paused for any other state,
            // such as a fling.
            case OnScrollListener.SCROLL_STATE_IDLE: {
                ImageLoadController.resume(view.getContext());
                // The callback fires only when scrolling becomes idle, not on every scroll frame.
                if (lastItemVisibleListener != null && lastItemVisible) {
                    lastItemVisibleListener.onLastItemVisible();
                }
                break;
            }
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                ImageLoadController.resume(view.getContext());
                break;
            }
            default: {
                ImageLoadController.pause(view.getContext());
                break;
            }
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public final void setEmptyView(@Nullable View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();

        // The old empty view is removed first so a swap never leaves two in place; passing null
        // only removes it.
        if (null != emptyView) {
            refreshableViewWrapper.removeView(emptyView);
        }

        if (null != newEmptyView) {
            newEmptyView.setClickable(true);

            // A view can have only one parent, so the new view is detached before it is added to
            // the wrapper.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }

            FrameLayout.LayoutParams lp = convertLayoutParams(newEmptyView.getLayoutParams());
            if (null != lp) {
                refreshableViewWrapper.addView(newEmptyView, lp);
            } else {
                refreshableViewWrapper.addView(newEmptyView);
            }
        }

        // Lists implementing EmptyViewCapable take the view through their own method. Others use
        // AdapterView.setEmptyView, which shows it while the adapter is empty.
        if (refreshableView instanceof EmptyViewCapable) {
            ((EmptyViewCapable) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        userScrollListener = listener;
    }

    public final void setScrollEmptyView(boolean doScroll) {
        scrollEmptyView = doScroll;
    }

    @Override
    protected void onRefreshStarted() {
        super.onRefreshStarted();
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing) {
        super.onRefreshingChanged(refreshing);
    }

    @Override
    protected void onPullReleased() {
        super.onPullReleased();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != emptyView && !scrollEmptyView) {
            // Scrolling by the negative offset keeps the empty view still while this view scrolls
            // during a pull.
            emptyView.scrollTo(-l, -t);
        }
    }

    @Override
    protected void onLayoutSizeChanged() {
        super.onLayoutSizeChanged();
    }

    @Nullable
    private static FrameLayout.LayoutParams convertLayoutParams(@Nullable ViewGroup.LayoutParams lp) {
        // Width and height are copied. Gravity comes from LinearLayout params when present and is
        // centered otherwise, and null params return null so addView uses defaults.
        FrameLayout.LayoutParams newLp = null;
        if (null != lp) {
            newLp = new FrameLayout.LayoutParams(lp);
            if (lp instanceof LinearLayout.LayoutParams) {
                newLp.gravity = ((LinearLayout.LayoutParams) lp).gravity;
            } else {
                newLp.gravity = Gravity.CENTER;
            }
        }
        return newLp;
    }

    private boolean isFirstItemVisible() {

        ListAdapter adapter = refreshableView.getAdapter();

        // With no adapter, a pull from the start is always allowed.
        if (null == adapter) {
            return true;
        }

        // Positions 0 and 1 both count, which allows one header row. The first child's top must
        // not be above the list's top.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            final View firstVisibleChild = refreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }

        return false;
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = refreshableView.getAdapter();

        // No adapter, or an empty one, counts as being at the end.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }

        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();

        // One position is allowed for a footer view; the bottom of the last
        // visible child decides.
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // For example, with 21 rows a last visible position of 19 passes the check; with first
            // visible 12 it maps to child 7.
            final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
            final View lastVisibleChild = refreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }

        return false;
    }
}
