package com.netease.cartoonreader.activity;

import app.core.SettingsManager;

import com.netease.cartoonreader.view.LoadingStateContainer;

/** The reply detail's retry: a tap on the error or no-network state asks for the reply again. */
class TopicLoadingListener extends LoadingStateContainer.StateListenerAdapter {
    private final TopicReplyDetailActivity activity;

    TopicLoadingListener(TopicReplyDetailActivity activity) {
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
        activity.detailRequestId = SettingsManager.getInstance().requestReplyDetail(activity.topicId, activity.topicJid, null);
    }
}
