package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Ends a {@link RankListView} release: the list takes a new pull again. */
class AnimatorEndHandler extends AnimatorListenerAdapter {

    private final RankListView listView;

    AnimatorEndHandler(RankListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listView.pullState = RankListView.STATE_IDLE;
    }
}
