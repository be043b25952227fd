/*
 * Grid adapter for the cards of one star level, which ComicCardSetRecyclerAdapter builds for each
 * section from that level's card list. Each cell shows an owned card's thumbnail and count, or an
 * empty image when the count is zero, and gets a CardClickListener bound to its current position.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.Card;
import app.core.ImageLoader2;

import java.util.List;

class CardListAdapter extends BaseAdapter {

    final ComicCardSetActivity activity;
    private Context context;
    LayoutInflater inflater;
    List<Card> cards;

    public CardListAdapter(ComicCardSetActivity activity, Context context,
                           List cards) {
        super();
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells rather than failing.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CardViewHolder holder;
        // Rows are recycled: a fresh view is inflated with its CardViewHolder stored as the tag,
        // and a reused view gets its holder back from that tag.
        if (convertView == null) {
            holder = new CardViewHolder(this);
            view = inflater.inflate(R.layout.comic_card_set_card, null);
            holder.cardImage = (ImageView) view.findViewById(R.id.card);
            holder.cardCount = (TextView) view.findViewById(R.id.card_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CardViewHolder) view.getTag();
        }

        // data
        int count = cards.get(position).count;
        if (count > 0) {
            ImageLoader2.loadImage(holder.cardImage, cards.get(position).thumbnail,
                    R.drawable.me_bg_card);
            holder.cardCount.setText(String.valueOf(count));
            holder.cardCount.setVisibility(View.VISIBLE);
        } else {
            holder.cardImage.setTag(null);
            holder.cardImage.setImageDrawable(null);
            holder.cardCount.setVisibility(View.GONE);
        }
        // Set on every bind because a recycled view may now stand for another position.
        view.setOnClickListener(new CardClickListener(this, position));
        return view;
    }

}
