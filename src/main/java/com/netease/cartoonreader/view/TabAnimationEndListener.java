/*
 * Reports a tab selection only after the tab animation ends, passing the index captured at
 * creation to the layout's tab listener.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabAnimationEndListener extends AnimatorListenerAdapter {

    final TopicSortTabLayout layout;
    final int index;

    TabAnimationEndListener(TopicSortTabLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is read when the animation ends, so setting or clearing it during the
        // animation takes effect.
        if (layout.tabListener != null) {
            layout.tabListener.onTabSelected(index);
        }
    }
}
