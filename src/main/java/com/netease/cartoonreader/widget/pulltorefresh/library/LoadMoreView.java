package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

/**
 * The list end: tapping it asks for the next page.
 */
public class LoadMoreView extends PullLoadingView {

    public LoadMoreView(Context context, PullToRefreshBase owner) {
        super(context, owner);
        show(R.string.pull_load_more, false);
    }
}
