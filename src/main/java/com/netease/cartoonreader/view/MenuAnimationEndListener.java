/*
 * When a PopSlideMenu animation ends, asks the menu to show its guide if needed.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MenuAnimationEndListener extends AnimatorListenerAdapter{
    final PopSlideMenu menu;
    
    MenuAnimationEndListener(PopSlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.showGuideIfNeeded();
    }
}
