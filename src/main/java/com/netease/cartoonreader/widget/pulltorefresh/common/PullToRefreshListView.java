/*
 * Supplies a ListView as the refreshable view and VERTICAL as the direction. The base container
 * therefore places the header above the list and pulls along Y. The pull-readiness checks and the
 * loading footers are inherited from LoadingAdapterViewBaseWrap.
 */
package com.netease.cartoonreader.widget.pulltorefresh.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView with the loading footers of LoadingAdapterViewBaseWrap.
 */
public class PullToRefreshListView extends LoadingAdapterViewBaseWrap<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        // VERTICAL has ordinal 0, which makes isVertical true.
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list receives the container's XML attributes.
        ListView listView = new ListView(context, attrs);
        // With android.R.id.list, the ListView can be found under the platform's standard list id.
        listView.setId(android.R.id.list);
        return listView;
    }
}
