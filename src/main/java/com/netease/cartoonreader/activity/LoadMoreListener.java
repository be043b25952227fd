package com.netease.cartoonreader.activity;

import app.core.LoadMoreListView2;

import com.netease.cartoonreader.request.CardRequester;

/**
 * Asks for the comic's month-ticket voters: the first page, with the month's count above the list,
 * or the page after the last one shown.
 */
class LoadMoreListener implements LoadMoreListView2.OnLoadingListener {
    private final YuePiaoVotedListActivity activity;

    LoadMoreListener(YuePiaoVotedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        activity.showHeader = true;
        activity.requestId = CardRequester.getInstance().requestVotedList(activity.comicId, null);
    }

    @Override
    public void onLoadMore() {
        activity.showHeader = false;
        activity.requestId = CardRequester.getInstance().requestVotedList(activity.comicId, activity.nextPageKey);
    }
}
