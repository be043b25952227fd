package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;

/** The month-ticket page's retry: a tap on the error or no-network state asks for the detail again. */
class LoadingDefaultListener extends RetryListener {
    private final YuePiaoDetailActivity activity;

    LoadingDefaultListener(YuePiaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    void reload() {
        activity.loadingContainer.showLoading();
        activity.detailRequestId = CardRequester.getInstance().requestYuePiaoDetail(activity.comicId);
    }
}
