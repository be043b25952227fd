/*
 * Makes a ListView its own scroll listener, forwards every scroll event to one outside listener,
 * and calls ImageLoader cache housekeeping on each scroll-state change.
 */
package com.netease.cartoonreader.view;

import app.core.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class FGListView extends ListView implements AbsListView.OnScrollListener{
    private OnScrollListener scrollListener;
    private Context context;
    public FGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Registered on super, because the overridden setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // The idle and touch-scroll states check the disk cache; the fling state clears the memory
        // cache.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.clearDiskCacheIfNeeded(context);
                break;
            default:
                ImageLoader.clearMemory(context);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
        }

        // When every item is on screen, the child at the last index is the last row, and it is
        // hidden.
        if (totalItemCount > 0 && visibleItemCount == totalItemCount) {
            getChildAt(totalItemCount - 1).setVisibility(GONE);
        }
    }

    /**
     * Final, so subclasses cannot replace the internal self-registration.
     */
    public final void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
