package com.netease.cartoonreader.activity;

import android.text.TextUtils;

import app.core.ItemState;
import app.core.SettingsManager;

import com.netease.cartoonreader.view.TopicDRInputLayout;

/** Sends what was typed as a comment on the reply (type 2: an answer to the reply itself). */
class TopicOperationListener implements TopicDRInputLayout.OperationListener {
    private final TopicReplyDetailActivity activity;

    TopicOperationListener(TopicReplyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(String comment, ItemState itemState) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        activity.showProgress();
        activity.commentRequestId = SettingsManager.getInstance().replyComment(activity.topicId, activity.topicJid,
                comment, null, null, null, 2);
    }

    @Override
    public void onRemovePic() {
    }
}
