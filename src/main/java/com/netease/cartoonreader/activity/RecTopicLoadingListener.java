package com.netease.cartoonreader.activity;

import app.core.LoadMoreListView2;
import app.core.SettingsManager;

/** Asks for the recommended topics' first page, or for the page after the last one shown. */
class RecTopicLoadingListener implements LoadMoreListView2.OnLoadingListener {
    private final RecTopicListActivity activity;

    RecTopicLoadingListener(RecTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        activity.loadingMore = false;
        activity.requestId = SettingsManager.getInstance().requestRecTopics(null);
    }

    @Override
    public void onLoadMore() {
        activity.loadingMore = true;
        activity.requestId = SettingsManager.getInstance().requestRecTopics(activity.nextCursor);
    }
}
