/*
 * A vertical pull-to-refresh container around a RelativeLayout built in code with the given attrs.
 * A pull is allowed only when its first child is a ListView or RecyclerView scrolled to the very
 * top. isReadyForPull hands child 0 to isFirstChildAtTop, which picks the test by that child's
 * type; any other first child blocks pulling. Pulling from the end is off.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import app.core.NonNull;
import app.core.Nullable;
import app.core.PullContainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

public class PullToRefreshRelativeLayout extends PullContainer {

    public PullToRefreshRelativeLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @NonNull
    public ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    @NonNull
    public View createView(Context context, AttributeSet attrs) {
        return createRelativeLayout(context, attrs);
    }

    @NonNull
    protected RelativeLayout createRelativeLayout(Context context, AttributeSet attrs) {
        RelativeLayout recyclerView = new RelativeLayout(context, attrs);
        recyclerView.setId(R.id.relativelayout);
        return recyclerView;
    }

    @Override
    public boolean isReadyForPull() {
        // Only child 0 is inspected, so the list must be the first child added; later children are
        // ignored.
        return isFirstChildAtTop(((RelativeLayout) getRefreshableView()).getChildAt(0));
    }

    private boolean isFirstChildAtTop(@Nullable View firstChild) {

        if (firstChild == null) {
            return false;
        }
        if (firstChild instanceof ListView) {
            ListView listView = (ListView) firstChild;
            // A ListView with no adapter has no items that could be at the top.
            if (listView.getAdapter() == null) {
                return false;
            }
            // Uses a raw top of 0 with no decoration allowance, unlike the RecyclerView branch
            // below.
            return listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() == 0;
        } else if (firstChild instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) firstChild;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager == null) {
                // Without a layout manager no item position can be found.
                return false;
            }
            // Item 0 must be the first attached child and sit exactly at its top decoration
            // height, so any scroll offset or an unlaid item 0 gives false.
            return layoutManager.findViewByPosition(0) != null
                    && recyclerView.getChildAt(0) != null
                    && layoutManager.findViewByPosition(0) == recyclerView.getChildAt(0)
                    && recyclerView.getChildAt(0).getTop() == layoutManager.getTopDecorationHeight(recyclerView.getChildAt(0));
        } else {
            // Any other view type, even a scrollable one, never allows a pull.
            return false;
        }
    }

    @Override
    public boolean isPullEndEnabled() {
        return false;
    }

}
