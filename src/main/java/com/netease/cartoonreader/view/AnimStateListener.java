package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Keeps {@link GoldAnimView#isAnimating()} while its set runs, and removes the gold views when it ends. */
class AnimStateListener extends AnimatorListenerAdapter {

    private final GoldAnimView view;

    AnimStateListener(GoldAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.isAnimating = false;
        view.clearViews();
    }
}
