package com.netease.cartoonreader.activity;

import com.netease.cartoonreader.request.CardRequester;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** Pull-to-refresh for the card sets (once the list is at its top): asks for the first page again. */
class MyCardsRefreshHandler extends PtrDefaultHandler {
    final ComicMyCardsActivity activity;

    MyCardsRefreshHandler(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.requestId = CardRequester.getInstance().requestMyCards();
    }
}
