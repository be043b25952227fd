/*
 * Routes both change and invalidation notifications from the adapter to pager.dataSetChanged,
 * treating the two alike.
 */
package com.netease.cartoonreader.widget;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {
    
    final CustomViewPager pager;

    PagerDataObserver(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
