/*
 * Wraps a MultiGroupRecyclerView in a frame layout. When hover is enabled, it also lays a vertical
 * LinearLayout over the top to act as a sticky group header. Each scroll reported through
 * onGroupScroll fills that overlay with the adapter's header view for the first visible item, and
 * shifts it with top padding as the next header pushes in. The other public methods pass
 * configuration and queries straight to the inner recycler.
 */
package com.netease.cartoonreader.view;

import app.core.ItemClickListeners;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.widget.pulltorefresh.common.PullGridLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullLinearLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

public class TagRecyclerView extends FrameLayout implements MultiGroupRecyclerView.OnGroupScrollListener
{
    private MultiGroupRecyclerView refreshView;
    private LinearLayout headerContainer;
    private Context context;

    /**
     * The position whose header is in the overlay right now; -1 means none, so the first callback
     * always loads one.
     */
    private int currentTag = -1;

    /**
     * Read from attribute index 0, defaulting to true there; when no attribute set is given it
     * stays false.
     */
    private boolean hoverEnabled;

    public TagRecyclerView(@NonNull Context context, AttributeSet attr)
    {
        super(context, attr);
        init(context,attr);
    }

    /**
     * The recycler is added before the overlay so the overlay draws on top. The scroll listener
     * and the overlay exist only when hover is enabled, so headerContainer is null otherwise.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this.context = context;

        if(attrs!=null)
        {
            TypedArray typedArray=context.obtainStyledAttributes(attrs,StyleableIds.OverScrollStyleable.TagRecyclerView);
            hoverEnabled=typedArray.getBoolean(0,true);
            typedArray.recycle();
        }

        refreshView = new MultiGroupRecyclerView(this.context);
        refreshView.setHover(hoverEnabled);
        addView(refreshView);

        if (hoverEnabled)
        {
            refreshView.setOnScrollListener(this);

            headerContainer = new LinearLayout(this.context);
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setGravity(Gravity.CENTER_VERTICAL);
            addView(headerContainer, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onGroupScroll(@NonNull MultiGroupRecyclerView recyclerView, int firstVisibleItem,
            boolean showHeader, int firstVisibleItemTopDistance, int headerHeight)
    {
        // An empty adapter hides the overlay, so no stale header shows over an empty list.
        if (refreshView.getLayoutManager() != null && ((RecyclerView.LayoutManager) refreshView.getLayoutManager()).getItemCount() == 0)
        {
            headerContainer.setVisibility(GONE);
            return;
        }
        headerContainer.setVisibility(VISIBLE);

        headerContainer.setVisibility(VISIBLE);

        // When the first visible item's top is within one header height, the top padding becomes
        // distance minus header height, which is zero or negative and pushes the overlay up.
        // Example: header 40, distance 25 gives padding -15. The adapter must implement
        // ItemClickListeners for the header lookup cast.
        if (showHeader && (firstVisibleItemTopDistance <= headerHeight) ) {

            if (currentTag != firstVisibleItem) {
                headerContainer.removeAllViews();
                View headerView=((ItemClickListeners)(ItemClickListeners)((RecyclerView) recyclerView.getRefreshableView()).getAdapter()).getHeaderView(firstVisibleItem);
                headerContainer.addView(headerView);
                currentTag = firstVisibleItem;
            }
            headerContainer.setPadding(0, firstVisibleItemTopDistance - headerHeight, 0, 0);
            return;
        }

        // In every other case the padding is reset to 0, and the header view is swapped only when
        // the first visible position has changed.
        if (currentTag == firstVisibleItem) {
            headerContainer.setPadding(0, 0, 0, 0);
        } else {

            headerContainer.removeAllViews();
            headerContainer.setPadding(0, 0, 0, 0);
            View headerView=((ItemClickListeners)((RecyclerView) recyclerView.getRefreshableView()).getAdapter()).getHeaderView(firstVisibleItem);
            headerContainer.addView(headerView);
            currentTag = firstVisibleItem;
        }
    }

    public void setMultiAdapter(ItemClickListeners multiAdapter)
    {
        refreshView.setMultiAdapter(multiAdapter);
    }

    /**
     * The same layout manager goes both to the wrapper and to its inner RecyclerView; the grid and
     * linear variants differ only in type.
     */
    public void setMultiGridLayoutManager(PullGridLayoutManager multiLayoutManager)
    {
        refreshView.setMultiLayoutManager(multiLayoutManager);
        ((RecyclerView) refreshView.getRefreshableView()).setLayoutManager(multiLayoutManager);
    }

    public void setMultiLinearLayoutManager(PullLinearLayoutManager multiLayoutManager)
    {
        refreshView.setMultiLayoutManager(multiLayoutManager);
        ((RecyclerView) refreshView.getRefreshableView()).setLayoutManager(multiLayoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration)
    {
        refreshView.addItemDecoration(decoration);
    }

    public void setOnLoadingListener(PullToRefreshRecyclerView.LoadingListener listener)
    {
        refreshView.setOnLoadingListener(listener);
    }

    public MultiGroupRecyclerView getRecyclerView()
    {
        return refreshView;
    }

    public void setEmptyText(String emptyText)
    {
        refreshView.setLoadingValue(emptyText);
    }

    /**
     * resetRefresh, finishLoading and stopRefreshing all call the same refreshComplete.
     */
    public void resetRefresh()
    {
        refreshView.refreshComplete();
    }

    public void setFooterText(String footerText)
    {
        refreshView.updateLoadingValue(footerText);
    }

    public void finishLoading()
    {
        refreshView.refreshComplete();
    }

    public void stopRefreshing()
    {
        refreshView.refreshComplete();
    }

    /**
     * Passes the group range through unchanged.
     */
    public void setScrollRange(int top, int count)
    {
        refreshView.updateGroupRange(top, count);
    }

    /**
     * The position queries below each forward to a differently named recycler method: isHeaderAt
     * to isTagPosition, isFooterAt to isSecondInRow, hasItemAt to isFirstInRow, getSpanSizeAt to
     * getColumnIndex, isLoadingAt to isLastInRow and getTypeAt to getGroupIndex.
     */
    public boolean isHeaderAt(int position)
    {
        return refreshView.isTagPosition(position);
    }

    public boolean isFooterAt(int position)
    {
        return refreshView.isSecondInRow(position);
    }

    public boolean hasItemAt(int position)
    {
        return refreshView.isFirstInRow(position);
    }

    public int getSpanSizeAt(int position)
    {
        return refreshView.getColumnIndex(position);
    }

    public boolean isLoadingAt(int position)
    {
        return refreshView.isLastInRow(position);
    }

    public void setSpanCount(int count)
    {
        refreshView.setSpanCount(count);
    }

    public int getTypeAt(int position)
    {
        return refreshView.getGroupIndex(position);
    }
}
