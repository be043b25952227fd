/*
 * ScrollView that asks for more content when scrolling reaches the bottom edge. onOverScrolled
 * calls the listener once and sets isLoading, so further over-scrolls stay quiet. The caller must
 * clear the flag with setIsLoading(false) after loading and keep hasMore current. hasMore starts
 * as false, so nothing fires until it is set to true.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {

    private boolean isLoading;
    private boolean hasMore;
    private OnLastItemVisibleListener listener;

    public LoadMoreScrollView(Context context) {
        super(context);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // A clamped scroll with a non-zero scrollY is the bottom edge; clamping at the top, where
        // scrollY is 0, is ignored.
        if (listener != null && scrollY != 0 && clampedY && !isLoading && hasMore) {
            isLoading = true;
            listener.onLastItemVisible();
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) {
        this.listener = l;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

}
