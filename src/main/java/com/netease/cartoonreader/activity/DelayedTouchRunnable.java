package com.netease.cartoonreader.activity;

/** After a touch outside the open input has put the keyboard down, the input bar comes back sooner. */
class DelayedTouchRunnable extends DelayedHideInputRunnable {

    DelayedTouchRunnable(TopicReplyDetailActivity activity) {
        super(activity);
    }
}
