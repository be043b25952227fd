package com.netease.cartoonreader.activity;

import android.view.View;

/** Takes the praise's "+1" off the screen once it has faded. */
class FadeAnimationEndListener extends ScaleAnimationEndListener {

    FadeAnimationEndListener(RecTopicListActivity activity, View view) {
        super(activity, view);
    }
}
