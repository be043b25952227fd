/*
 * A GridLayoutManager that also answers the PullLayoutManager queries. It reports whether item 0
 * sits at the top, whether the last item has come into view within parentView's bottom, and which
 * view belongs to an adapter position. The RecyclerView given at construction is kept only for the
 * bottom test.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.PullLayoutManager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PullGridLayoutManager extends GridLayoutManager implements PullLayoutManager {
    /**
     * Read only by isAtBottom, whose limit is this view's bottom edge.
     */
    private RecyclerView parentView;

    public PullGridLayoutManager(Context context, int spanCount, RecyclerView parentView) {
        super(context, spanCount);
        this.parentView = parentView;
    }

    /**
     * An empty adapter never counts as top. Otherwise item 0 must be the first attached child and
     * its top must equal getTopDecorationHeight of it.
     */
    @Override
    public boolean isAtTop() {
        int childCount = getItemCount();
        // An empty adapter is never at either edge.
        if (childCount == 0) {
            return false;
        }
        return findViewByPosition(0) != null && getChildAt(0) != null && findViewByPosition(0) == getChildAt(0)
                && getChildAt(0).getTop() == getTopDecorationHeight(getChildAt(0)) && supportsPullToRefresh();
    }

    @Override
    public boolean isAtBottom() {
        int childCount = getItemCount();
        if (childCount == 0) {
            return false;
        }
        // With 10 items, position 9 must be laid out, must be the child at getChildCount() - 1,
        // and must end no lower than parentView's bottom.
        return findViewByPosition(getItemCount() - 1) != null && getChildAt(getChildCount() - 1) != null && findViewByPosition(getItemCount() - 1) == getChildAt(getChildCount() - 1)
                && getChildAt(getChildCount() - 1).getBottom() <= parentView.getBottom();
    }

    @Override
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    @Override
    public View getViewAt(int position) {
        // Gives null when no attached view holds that adapter position.
        return findViewByPosition(position);
    }

    @Override
    public boolean supportsPullToRefresh() {
        return true;
    }
}
