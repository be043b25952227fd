package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** When the last rising gold of a {@link GoldAnimView} ends, the two half-faded golds leave the view. */
class AnimEndListener extends AnimatorListenerAdapter {

    private final GoldAnimView view;

    AnimEndListener(GoldAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (int i = 2; i < view.goldImages.length; i++) {
            if (view.goldImages[i] != null) {
                view.goldImages[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
