package com.netease.cartoonreader.activity;

import app.core.SettingsManager;

/** Asks for the recommended topics' first page, or for the page after the last one shown. */
class RecTopicLoadingListener extends PageLoadingListener {
    private final RecTopicListActivity activity;

    RecTopicLoadingListener(RecTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    void load(boolean firstPage) {
        activity.loadingMore = !firstPage;
        activity.requestId = SettingsManager.getInstance().requestRecTopics(firstPage ? null : activity.nextCursor);
    }
}
