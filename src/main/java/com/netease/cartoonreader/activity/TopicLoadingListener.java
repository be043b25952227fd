package com.netease.cartoonreader.activity;

import app.core.SettingsManager;

/** The reply detail's retry: a tap on the error or no-network state asks for the reply again. */
class TopicLoadingListener extends RetryListener {
    private final TopicReplyDetailActivity activity;

    TopicLoadingListener(TopicReplyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    void reload() {
        activity.loadingContainer.showLoading();
        activity.detailRequestId = SettingsManager.getInstance().requestReplyDetail(activity.topicId, activity.topicJid, null);
    }
}
