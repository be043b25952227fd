package com.netease.cartoonreader.activity;

import app.core.SettingsManager;

/** Asks for the subject list's first page, or for the page after the last one shown. */
class SubjectLoadingListener extends PageLoadingListener {
    private final SubjectListActivity activity;

    SubjectLoadingListener(SubjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    void load(boolean firstPage) {
        activity.loadingMore = !firstPage;
        String next = !firstPage && activity.subscribePage != null ? activity.subscribePage.getNextCursor() : null;
        activity.requestId = SettingsManager.getInstance().requestSubjects(activity.categoryUrl, next);
    }
}
