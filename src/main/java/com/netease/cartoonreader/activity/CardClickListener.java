/*
 * Click handler for one card cell: when the card is owned (count above zero), it finds the card's
 * thumbnail in the activity's URL list and opens ComicCardScanActivity at that index.
 */
package com.netease.cartoonreader.activity;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final CardListAdapter adapter;
    final int position;

    CardClickListener(CardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.cards.get(position).count > 0) {
            for (int i = 0; i < adapter.activity.thumbnailUrls.size(); i++) {
                if (adapter.activity.thumbnailUrls.get(i).equals(adapter.cards.get(position).thumbnail)) {
                    ComicCardScanActivity.launch(adapter.activity, adapter.activity.thumbnailUrls, i);
                }
            }
        }
    }
}
