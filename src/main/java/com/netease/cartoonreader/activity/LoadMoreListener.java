package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;

/**
 * Asks for the comic's month-ticket voters: the first page, with the month's count above the list,
 * or the page after the last one shown.
 */
class LoadMoreListener extends PageLoadingListener {
    private final YuePiaoVotedListActivity activity;

    LoadMoreListener(YuePiaoVotedListActivity activity) {
        this.activity = activity;
    }

    @Override
    void load(boolean firstPage) {
        activity.showHeader = firstPage;
        activity.requestId = CardRequester.getInstance().requestVotedList(activity.comicId, firstPage ? null : activity.nextPageKey);
    }
}
