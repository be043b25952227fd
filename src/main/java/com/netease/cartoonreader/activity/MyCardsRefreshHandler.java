package com.netease.cartoonreader.activity;

import android.view.View;

import com.netease.cartoonreader.request.CardRequester;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Pull-to-refresh for the card sets: asks for the first page again. */
class MyCardsRefreshHandler implements PtrHandler {
    final ComicMyCardsActivity activity;

    MyCardsRefreshHandler(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.requestId = CardRequester.getInstance().requestMyCards();
    }
}
