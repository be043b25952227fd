package com.netease.cartoonreader.activity;

import android.view.View;

/** Once the keyboard is down, brings back the bar that opens the comment input. */
class DelayedHideInputRunnable implements Runnable {
    private final TopicReplyDetailActivity activity;

    DelayedHideInputRunnable(TopicReplyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.falseInputLayout.setVisibility(View.VISIBLE);
    }
}
