/*
 * When the pop-up stops, requests the subscribed comic's comments through TaskManager, keeps the
 * request id in the activity and shows its loading state; the other pop-up callbacks keep the
 * adapter's behavior.
 */
package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.view.PopActionAdapter;

class CommentsLoadTask extends PopActionAdapter {
    final ComicCommentsActivity activity;

    CommentsLoadTask(ComicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        activity.requestId = TaskManager.getInstance().requestComments(
                activity.subscribe.getComicId());
        activity.loadingState.showLoading();
    }
}
