package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;

/** The release animation of a {@link RankListView}: moves the top-3 container back to the header's height. */
class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    private final RankListView listView;

    AnimatorUpdateHandler(RankListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        int start = listView.currentTopMargin;
        listView.setTopMargin((int) (start - (start - RankListView.headerHeight) * fraction));
    }
}
