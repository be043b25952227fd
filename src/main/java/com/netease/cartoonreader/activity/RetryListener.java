package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.view.LoadingStateContainer;

/** A screen's retry: a tap on the error or no-network state reloads what the screen shows. */
abstract class RetryListener extends LoadingStateContainer.StateListenerAdapter {

    @Override
    public void onNoNetworkRetry() {
        reload();
    }

    @Override
    public void onLoadErrorRetry() {
        reload();
    }

    abstract void reload();
}
