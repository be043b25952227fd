/*
 * Wraps a pull-to-refresh RecyclerView whose items are split into groups, each a tag row followed
 * by that group's items, and answers grid questions about any adapter position. Setting the
 * adapter or recomputing its groups refills tagPositions with the adapter position of every
 * group's tag. The row and column helpers combine that list with spanCount, so the span count must
 * be set before they are called. On each scroll, if hover is on and a listener, adapter and layout
 * manager are all set, it reports to the listener the current group, whether a sticky tag should
 * show, the first visible child's bottom and the next tag's height.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ItemClickListeners;
import app.core.PullLayoutManager;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshRecyclerView;

import java.util.ArrayList;

public class MultiGroupRecyclerView extends PullToRefreshRecyclerView {

    public interface OnGroupScrollListener {
        /**
         * groupIndex is the group of the first visible position; firstItemBottom is the bottom of
         * the first attached child in pixels, or 0 with no children; nextTagHeight is 0 unless
         * showSticyTag is true and a later tag's view is attached.
         */
        void onGroupScroll(MultiGroupRecyclerView view, int groupIndex, boolean showSticyTag, int firstItemBottom, int nextTagHeight);
    }

    private RecyclerView recyclerView;
    /**
     * When false, onScrollChanged returns before computing or reporting anything.
     */
    private boolean hover;
    /**
     * Columns per row; it is the divisor in every row and column helper, so zero makes them throw
     * ArithmeticException.
     */
    private int spanCount;
    private ItemClickListeners adapter;
    private PullLayoutManager layoutManager;
    /**
     * Adapter positions of the group tags in group order, always starting with 0.
     */
    private ArrayList<Integer> tagPositions;
    private OnGroupScrollListener scrollListener;

    public MultiGroupRecyclerView(Context context) {
        super(context);
        initView();
    }

    public MultiGroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) getRefreshableView();
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        tagPositions = new ArrayList<>();
        // With no item animator, notifyGroupsChanged updates are applied without change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    public void setHover(boolean hover) {
        this.hover = hover;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setMultiLayoutManager(PullLayoutManager layout) {
        layoutManager = layout;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public PullLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setMultiAdapter(ItemClickListeners adapter) {
        setAdapter(adapter);
        this.adapter = adapter;
        // Must follow the assignment above, because rebuildTagPositions reads group counts from
        // this.adapter.
        rebuildTagPositions();
    }

    /**
     * Resets and recounts every group, notifies the list, then rebuilds the cached tag positions
     * so the grid helpers match the new sizes; requires an adapter to have been set.
     */
    public void reloadGroups() {
        adapter.resetGroups();
        adapter.computeGroupSizes();
        adapter.notifyGroupsChanged();
        rebuildTagPositions();
    }

    /**
     * Same sequence as reloadGroups, but the adapter resets only the groups from start to end.
     */
    public void updateGroupRange(int start, int end) {
        adapter.resetGroupRange(start, end);
        adapter.computeGroupSizes();
        adapter.notifyGroupsChanged();
        rebuildTagPositions();
    }

    /**
     * Only getGroupCount() - 1 tags are added after the leading 0, since each is found by summing
     * the groups before it.
     */
    private void rebuildTagPositions() {
        tagPositions.clear();
        // each group's tag follows the previous tag and that group's items
        tagPositions.add(0);
        int position = 0;
        for (int i = 0; i < adapter.getGroupCount() - 1; i++) {
            // Example: groups of 3 and 5 items give [0, 4]; group 0 has its tag at 0 and items at
            // 1 to 3, and group 1's tag is at 4.
            position = position + adapter.getGroupItemCount(i) + 1;
            tagPositions.add(position);
        }
    }

    /**
     * A linear scan of the tag list.
     */
    public boolean isTagPosition(int position) {
        return tagPositions.contains(position);
    }

    /**
     * True for a non-tag position whose distance from its group's tag leaves remainder 1 by
     * spanCount; with the tag at 4 and spanCount 3, positions 5 and 8 qualify.
     */
    public boolean isSecondInRow(int position) {
        int groupIndex = getGroupIndex(position);
        int groupStart = tagPositions.get(groupIndex);
        return !tagPositions.contains(position) && (position - groupStart) % spanCount == 1;
    }

    /**
     * Remainder 0 instead; with the tag at 4 and spanCount 3, positions 7 and 10 qualify.
     */
    public boolean isFirstInRow(int position) {
        int groupIndex = getGroupIndex(position);
        int groupStart = tagPositions.get(groupIndex);
        return !tagPositions.contains(position) && (position - groupStart) % spanCount == 0;
    }

    /**
     * Example: tag at 4, spanCount 3, position 6 gives (6 - 4) % 3 = 2; tag positions always give
     * 0.
     */
    public int getColumnIndex(int position) {
        int groupIndex = getGroupIndex(position);
        int groupStart = tagPositions.get(groupIndex);
        if (tagPositions.contains(position)) return 0;
        return (position - groupStart) % spanCount;
    }

    public boolean isLastInRow(int position) {
        int groupIndex = getGroupIndex(position);
        int groupStart = tagPositions.get(groupIndex);
        int dataCount = adapter.getGroupDataCount(groupIndex);
        // position of the group's last cell, rounded up to a full row
        int groupEnd = dataCount % spanCount == 0 ? groupStart + dataCount : groupStart + (dataCount / spanCount + 1) * spanCount;
        // Example: tag at 4, dataCount 5, spanCount 3 gives groupEnd 4 + 2 * 3 = 10, so non-tag
        // positions 8, 9 and 10 satisfy 10 - position < 3.
        return !tagPositions.contains(position) && groupEnd - position < spanCount;
    }

    /**
     * Recomputes group starts from the adapter rather than from tagPositions. It returns the first
     * group whose following tag lies beyond position. Example: sizes 3 and 5 give temp 4 after
     * group 0, so position 3 maps to group 0 and position 4 falls through to group 1. With no
     * groups it returns -1.
     */
    public int getGroupIndex(int position) {
        int groupIndex;
        int temp = 0;
        for (int i = 0; i < adapter.getGroupCount() - 1; i++) {
            temp = temp + adapter.getGroupItemCount(i) + 1;
            if (temp > position) {
                groupIndex = i;
                return groupIndex;
            }
        }
        groupIndex = adapter.getGroupCount() - 1;
        return groupIndex;
    }

    private int getFirstVisiableItemBottom() {
        if (recyclerView.getChildCount() == 0)
            return 0;
        // Child 0 is the first attached child, which may be partly scrolled off the top.
        View child = recyclerView.getChildAt(0);
        return child.getBottom();
    }

    private boolean containsTag(int position) {
        if (tagPositions == null) {
            return false;
        }
        return tagPositions.contains(position);
    }

    /**
     * Finds the first tag after the first visible position and shows the header when the first
     * visible item lies within spanCount positions before it. Example: tags [0, 4], spanCount 3,
     * first visible 2: 2 >= 4 - 3, so it returns true.
     */
    private boolean shouldShowStickyHeader() {
        int firstItemPosition = layoutManager.getFirstVisiblePosition();
        int tagPosition = 0;
        for (int position : tagPositions) {
            if (position > firstItemPosition) {
                tagPosition = position;
                break;
            }
        }
        // Zero means no tag lies after the first visible position, so the header is hidden.
        if (tagPosition == 0) return false;
        boolean showStickyHeader = !containsTag(firstItemPosition) && firstItemPosition >= tagPosition - spanCount;
        return showStickyHeader;
    }

    /**
     * Returns the height of the first tag after the first visible position whose view the layout
     * manager can supply. Tags with no view are skipped, and the result is 0 if none has one.
     */
    private int getNextTagHeight() {
        int firstItemPosition = layoutManager.getFirstVisiblePosition();
        for (int position : tagPositions) {
            if (position > firstItemPosition) {
                View view = layoutManager.getViewAt(position);
                if (view != null) {
                    return view.getHeight();
                }
            }
        }
        return 0;
    }

    private int getCurrentGroupIndex() {
        int firstItemPosition = layoutManager.getFirstVisiblePosition();
        return getGroupIndex(firstItemPosition);
    }

    public void setOnScrollListener(OnGroupScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged() {
        if (!hover) return;
        if (scrollListener == null) return;
        if (adapter == null) return;
        if (layoutManager == null) return;

        boolean showStickyTag = shouldShowStickyHeader();
        int firstItemBottom = getFirstVisiableItemBottom();
        // The next tag's view is looked up only when the sticky tag is showing.
        int nextTagHeight = 0;
        if (showStickyTag) {
            nextTagHeight = getNextTagHeight();
        }
        scrollListener.onGroupScroll(this, getCurrentGroupIndex(), showStickyTag, firstItemBottom, nextTagHeight);
    }
}
