/*
 * A LinearLayoutManager implementing PullLayoutManager for the pull-to-refresh list. isAtTop and
 * isAtBottom test whether the first or last adapter item is the edge child and sits flush with the
 * edge. getViewAt maps an adapter position onto the attached children. parentView, given at
 * construction, supplies the bottom limit.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.Nullable;
import app.core.PullLayoutManager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PullLinearLayoutManager extends LinearLayoutManager implements PullLayoutManager {
    private RecyclerView parentView;

    public PullLinearLayoutManager(Context context, RecyclerView parentView) {
        super(context);
        this.parentView = parentView;
    }

    @Override
    public boolean isAtTop() {
        int childCount = getItemCount();
        if (childCount == 0) {
            // No items means neither edge can be reached.
            return false;
        }
        View childAt = findViewByPosition(0);
        // Item 0 not laid out means the list is scrolled away from the top.
        if (childAt == null) {
            return false;
        }
        View view = getChildAt(0);
        return view != null && (childAt == view)
                && view.getTop() == getTopDecorationHeight(view)
                && supportsPullToRefresh();
    }

    @Override
    public boolean isAtBottom() {
        int childCount = getItemCount();
        if (childCount == 0) {
            return false;
        }

        View childAt = findViewByPosition(getItemCount() - 1);
        if (childAt == null) {
            // The last adapter item is not laid out, so the end is still off screen.
            return false;
        }

        View view = getChildAt(getChildCount() - 1);
        // Unlike the grid version, getPaddingBottom() is added to the child's bottom before it is compared with
        // parentView's bottom.
        return view != null && (childAt == view) && view.getBottom() + getPaddingBottom() <= parentView.getBottom();
    }

    @Override
    public int getFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    @Nullable
    @Override
    public View getViewAt(int index) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        View firstChildView = getChildAt(0);
        // Attached children are taken as consecutive positions counted from the first child's
        // position; a null first child counts as position 0.
        int firstPosition = firstChildView != null ? getPosition(firstChildView) : 0;

        if (index < firstPosition) {
            return null;
        }
        // Example: first child at position 5 with 4 children; index 7 gives offset 2 and child 2,
        // while index 9 gives offset 4 and 4 + 1 > 4 returns null, as does index 3 above.
        int offset = index - firstPosition;
        if (offset + 1 > childCount) {
            return null;
        } else {
            return getChildAt(offset);
        }
    }

    @Override
    public boolean supportsPullToRefresh() {
        return true;
    }
}
