package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

/**
 * The state of a list that has nothing to show.
 */
public class EmptyView2 extends PullLoadingView {

    public EmptyView2(Context context, PullToRefreshBase owner) {
        super(context, owner);
        show(R.string.pull_empty, false);
    }
}
