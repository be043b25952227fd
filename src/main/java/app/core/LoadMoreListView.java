/*
 * A ListView that registers itself as its own scroll listener. On every scroll callback it calls
 * the OnLoadMoreListener whenever isAtBottom reports that the end is reached. Because onScroll
 * fires repeatedly, the listener can be called many times in a row while the bottom stays in view.
 * It is also called whenever the adapter is null or empty.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 支持加载更多的ListView
 *
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener listener;

    public LoadMoreListView(Context cxt) {
        super(cxt);
        init(cxt);
    }

    public LoadMoreListView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        init(cxt);
    }

    public LoadMoreListView(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);
        init(cxt);
    }

    private void init(Context cxt) {
        // Fills the list's single OnScrollListener slot. A later setOnScrollListener call replaces
        // this and stops the load-more callbacks.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atBottom = isAtBottom();
        if (atBottom && null != listener) {
            listener.onLoadMore();
        }
    }

    /**
     * 当ListView底部显示最后的项时，判定为滚动到底部
     */
    private boolean isAtBottom() {
        Adapter adapter = getAdapter();
        //检测空列表，认为是滚动到底部
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        //判断最后一个可见项是否已到达数据集的倒数第二项或最后一项
        int lastItemPosition = getCount() - 1;
        int seenLastItemPosition = getLastVisiblePosition();
        // Near the end means the last visible index is the last or second-to-last item. Example:
        // with 20 items, lastItemPosition is 19, so a last visible index of 18 passes.
        if (seenLastItemPosition >= (lastItemPosition - 1)) {
            //获取最后可见的View，判断其底部是否未超出列表底部
            int itemVisiblePosition = seenLastItemPosition - getFirstVisiblePosition();
            View listItemView = getChildAt(itemVisiblePosition);
            if (null != listItemView) {
                int itemHeight = listItemView.getBottom();
                // True only when that item's bottom edge lies within the list's height.
                if (itemHeight <= getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置更多事件监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Passing null turns the callbacks off; onScroll checks for it.
        this.listener = listener;
    }

    public interface OnLoadMoreListener {
        /**
         * 更多
         */
        void onLoadMore();
    }

}
