package com.netease.cartoonreader.activity;

import app.core.LoadMoreListView2;
import app.core.SettingsManager;

/** Asks for the subject list's first page, or for the page after the last one shown. */
class SubjectLoadingListener implements LoadMoreListView2.OnLoadingListener {
    private final SubjectListActivity activity;

    SubjectLoadingListener(SubjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        activity.loadingMore = false;
        activity.requestId = SettingsManager.getInstance().requestSubjects(activity.categoryUrl, null);
    }

    @Override
    public void onLoadMore() {
        activity.loadingMore = true;
        String next = activity.subscribePage != null ? activity.subscribePage.getNextCursor() : null;
        activity.requestId = SettingsManager.getInstance().requestSubjects(activity.categoryUrl, next);
    }
}
