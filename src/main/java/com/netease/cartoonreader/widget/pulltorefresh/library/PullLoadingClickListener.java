/*
 * Click handler for a PullLoadingView that calls loadMore on its pull-to-refresh owner and reload
 * on its loading-state owner, skipping whichever of them is null.
 */
package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.view.View;

class PullLoadingClickListener implements View.OnClickListener {
    final PullLoadingView owner;
    
    PullLoadingClickListener(PullLoadingView view) {
        owner = view;
    }
    
    @Override
    public void onClick(View v) {
        if (owner.pullToRefresh != null) {
        	owner.pullToRefresh.loadMore();
        }
        if (owner.loadingState != null) {
        	owner.loadingState.reload();
        }
    }
}
