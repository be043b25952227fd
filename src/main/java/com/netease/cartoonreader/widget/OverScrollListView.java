package com.netease.cartoonreader.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.netease.cartoonreader.widget.pulltorefresh.common.OverScrollHelper;

/**
 * A {@link SafeListView} that reports its over-scrolling to {@link OverScrollHelper}.
 */
@TargetApi(9)
final class OverScrollListView extends SafeListView {
    
    final ComicPullListView pullListView2;

    public OverScrollListView(ComicPullListView pullListView, Context context, AttributeSet attrs) {
        super(pullListView, context, attrs);
        this.pullListView2 = pullListView;
    }

    /**
     * @see android.widget.ListView#overScrollBy(int, int, int, int, int, int, int, int, boolean)
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // overScrollBy exists from API 9, hence @TargetApi(9). The list's own result is returned
        // unchanged; the helper is only notified.
        final boolean found = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        
        // Pass the over-scroll on to the pull-to-refresh list
        OverScrollHelper.handleOverScroll(pullListView2, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
        
        return found;
    }
}
