package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;

/** The card set's retry: a tap on the error or no-network state asks for the set again. */
class CardSetLoadingListener extends RetryListener {
    final ComicCardSetActivity activity;

    CardSetLoadingListener(ComicCardSetActivity activity) {
        this.activity = activity;
    }

    @Override
    void reload() {
        activity.loadingContainer.showLoading();
        activity.requestId = CardRequester.getInstance().requestCardSet(activity.cardSetId);
    }
}
