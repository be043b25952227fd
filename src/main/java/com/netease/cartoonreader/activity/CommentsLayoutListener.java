/*
 * Watches layout changes on the comments screen and clears the saved comment whenever the root
 * view's top-level view is taller than the root view by more than 100 pixels.
 */
package com.netease.cartoonreader.activity;

import android.view.ViewTreeObserver;

import com.netease.cartoonreader.prefs.AppPrefs;

class CommentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ComicCommentsActivity activity;

    CommentsLayoutListener(ComicCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = activity.rootView.getRootView().getHeight() - activity.rootView.getHeight();
        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
            AppPrefs.clearComment();
        }
    }
}
