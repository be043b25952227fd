package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;

/** The card sets' retry: a tap on the error or no-network state asks for the first page again. */
class MyCardsLoadingListener extends RetryListener {
    final ComicMyCardsActivity activity;

    MyCardsLoadingListener(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    void reload() {
        activity.loadingContainer.showLoading();
        activity.requestId = CardRequester.getInstance().requestMyCards();
    }
}
