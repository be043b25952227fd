/*
 * Each constructor shows the loading text with the animation off. startLoading and showLoading
 * turn it on through show(..., true), and stopLoading turns it off, with the text unchanged. The
 * two constructors cover either kind of owner.
 */
package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

/**
 * The loading state: an animated image with the loading text.
 */
public class LoadingView extends PullLoadingView {

    public LoadingView(Context context, PullToRefreshBase owner) {
        super(context, owner);
        show(R.string.pull_loading, false);
    }

    public LoadingView(Context context, LoadingStateLayout owner) {
        super(context, owner);
        show(R.string.pull_loading, false);
    }

    public void startLoading() {
        show(R.string.pull_loading, true);
    }

    public void stopLoading() {
        show(R.string.pull_loading, false);
    }

    public void showLoading() {
        startLoading();
    }
}
