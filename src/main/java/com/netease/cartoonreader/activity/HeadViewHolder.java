/*
 * Header row holder for ComicCardSetRecyclerAdapter: finds the brief TextView once, which the
 * adapter later fills with the card set's description or hides.
 */
package com.netease.cartoonreader.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

class HeadViewHolder extends RecyclerView.ViewHolder {
    final ComicCardSetRecyclerAdapter adapter;
    TextView briefView;

    public HeadViewHolder(ComicCardSetRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        briefView = (TextView) itemView.findViewById(R.id.brief);
    }
}
