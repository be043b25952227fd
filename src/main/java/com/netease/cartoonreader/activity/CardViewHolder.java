/*
 * Caches a card cell's image and count views so recycled cells skip lookups.
 */
package com.netease.cartoonreader.activity;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {
    final CardListAdapter adapter;
    ImageView cardImage;
    TextView cardCount;

    CardViewHolder(CardListAdapter adapter) {
        this.adapter = adapter;
    }
}
