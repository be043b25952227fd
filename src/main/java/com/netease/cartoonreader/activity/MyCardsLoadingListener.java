package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.view.LoadingStateContainer;

/** The card sets' retry: a tap on the error or no-network state asks for the first page again. */
class MyCardsLoadingListener extends LoadingStateContainer.StateListenerAdapter {
    final ComicMyCardsActivity activity;

    MyCardsLoadingListener(ComicMyCardsActivity activity) {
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
        activity.requestId = CardRequester.getInstance().requestMyCards();
    }
}
