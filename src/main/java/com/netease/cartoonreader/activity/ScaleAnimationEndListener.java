package com.netease.cartoonreader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes the praise's icon off the screen once it has shrunk away. */
class ScaleAnimationEndListener extends AnimatorListenerAdapter {
    private final RecTopicListActivity activity;
    private final View view;

    ScaleAnimationEndListener(RecTopicListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.rootLayout.removeView(view);
    }
}
