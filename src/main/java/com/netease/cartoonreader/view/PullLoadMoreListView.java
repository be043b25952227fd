/*
 * Turns a ListView into an endless list by registering itself as its own scroll listener and
 * calling the load-more listener on every scroll callback that finds the list at its bottom. An
 * AbsListView keeps one scroll listener, so calling setOnScrollListener on it again replaces this
 * one and load-more stops.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public PullLoadMoreListView(Context context) {
        super(context);
        initScrollListener(context);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener(context);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener(context);
    }

    private void initScrollListener(Context context) {
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback while at the bottom, so the listener may be called many
        // times in a row.
        if (isAtBottom() && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * No adapter or an empty one counts as the bottom. Otherwise the last visible position must be
     * at least the second-to-last index; for 20 items, position 17 fails and 18 or 19 go on to the
     * child check.
     */
    private boolean isAtBottom() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int itemCount = getCount() - 1;
        int lastPosition = getLastVisiblePosition();
        if (lastPosition < itemCount - 1) {
            return false;
        }
        // getChildAt counts only attached children, so the adapter position is converted to a
        // child index.
        int lastItemPosition = lastPosition - getFirstVisiblePosition();
        View lastItem = getChildAt(lastItemPosition);
        if (lastItem != null && lastItem.getBottom() <= getHeight()) {
            return true;
        }
        return false;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
