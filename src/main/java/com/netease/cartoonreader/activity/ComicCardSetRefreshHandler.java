/*
 * Drives pull-to-refresh for the card set screen: a pull is allowed only when the library's
 * default check says the content can be pulled down, and starting a refresh requests the card set
 * again, storing the new request id in the activity.
 */
package com.netease.cartoonreader.activity;

import android.view.View;

import com.netease.cartoonreader.request.CardRequester;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ComicCardSetRefreshHandler implements PtrHandler {
    final ComicCardSetActivity activity;

    ComicCardSetRefreshHandler(ComicCardSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.requestId = CardRequester.getInstance().requestCardSet(activity.cardSetId);
    }
}
