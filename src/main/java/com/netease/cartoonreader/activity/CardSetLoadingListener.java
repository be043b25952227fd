package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.view.LoadingStateContainer;

/** The card set's retry: a tap on the error or no-network state asks for the set again. */
class CardSetLoadingListener extends LoadingStateContainer.StateListenerAdapter {
    final ComicCardSetActivity activity;

    CardSetLoadingListener(ComicCardSetActivity activity) {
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
        activity.requestId = CardRequester.getInstance().requestCardSet(activity.cardSetId);
    }
}
