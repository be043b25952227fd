/*
 * Section row holder for ComicCardSetRecyclerAdapter: finds the star bar, the owned/total text and
 * the card grid once, so binding a section only sets their content and a new CardListAdapter.
 */
package com.netease.cartoonreader.activity;

import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicGridView;

class SectionViewHolder extends RecyclerView.ViewHolder {
    final ComicCardSetRecyclerAdapter adapter;
    RatingBar starBar;
    TextView kindView;
    ComicGridView gridView;

    public SectionViewHolder(ComicCardSetRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        starBar = (RatingBar) itemView.findViewById(R.id.star);
        kindView = (TextView) itemView.findViewById(R.id.kind);
        gridView = (ComicGridView) itemView.findViewById(R.id.gridView_card);
        // An empty BitmapDrawable draws nothing, so the grid shows no selection highlight when a
        // cell is pressed.
        gridView.setSelector(new BitmapDrawable());
    }
}
