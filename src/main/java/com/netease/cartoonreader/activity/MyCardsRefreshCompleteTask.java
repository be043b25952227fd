/*
 * Runnable that ends the card sets' pull-to-refresh by calling refreshComplete on the activity's
 * ptrLayout, so the call can be posted rather than made in place.
 */
package com.netease.cartoonreader.activity;

/** Closes the card sets' pull-to-refresh header. */
class MyCardsRefreshCompleteTask implements Runnable {
    final ComicMyCardsActivity activity;

    MyCardsRefreshCompleteTask(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ptrLayout.refreshComplete();
    }
}
