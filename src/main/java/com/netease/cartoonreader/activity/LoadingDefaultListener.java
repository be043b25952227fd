package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.view.LoadingStateContainer;

/** The month-ticket page's retry: a tap on the error or no-network state asks for the detail again. */
class LoadingDefaultListener extends LoadingStateContainer.StateListenerAdapter {
    private final YuePiaoDetailActivity activity;

    LoadingDefaultListener(YuePiaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoNetworkRetry() {
        reload();
    }

    @Override
    public void onLoadErrorRetry() {
        reload();
    }

    private void reload() {
        activity.loadingContainer.showLoading();
        activity.detailRequestId = CardRequester.getInstance().requestYuePiaoDetail(activity.comicId);
    }
}
