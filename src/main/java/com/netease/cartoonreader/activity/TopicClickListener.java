package com.netease.cartoonreader.activity;

import android.view.View;

import app.core.SettingsManager;

import com.netease.cartoonreader.R;

/** The reply detail's buttons: back, the whole topic, recommending the reply and opening the comment input. */
class TopicClickListener implements View.OnClickListener {
    private final TopicReplyDetailActivity activity;

    TopicClickListener(TopicReplyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                activity.finish();
                break;
            case R.id.read_link:
                TopicDetailActivity.start(activity, activity.topicId);
                break;
            case R.id.input_praise:
                // Progress is shown before the request goes out, so it is already on screen
                // whenever the response comes back.
                activity.showProgress();
                activity.recommendRequestId = SettingsManager.getInstance().recommendComment(activity.topicId, activity.topicJid);
                break;
            case R.id.false_input_edit:
                // DelayedHideInputRunnable makes this bar visible again once the keyboard is down.
                activity.falseInputLayout.setVisibility(View.GONE);
                activity.showInput();
                break;
            default:
                break;
        }
    }
}
