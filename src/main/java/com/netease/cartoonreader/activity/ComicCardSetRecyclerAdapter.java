/*
 * Lists a card set as one header row followed by one section row per star level. The header shows
 * the set's description; each section reads its star level and cards from the activity's
 * cardsByStar, counts the owned cards, and hands the list to a nested CardListAdapter grid.
 */
package com.netease.cartoonreader.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.Card;

import java.util.List;

class ComicCardSetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_HEAD = 0;
    private final static int TYPE_ITEM = 1;

    final ComicCardSetActivity activity;

    ComicCardSetRecyclerAdapter(ComicCardSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_HEAD) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_card_set_head, parent, false);
            holder = new HeadViewHolder(this, view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comic_card_set_item, parent, false);
            holder = new SectionViewHolder(this, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_HEAD) {
            HeadViewHolder head = (HeadViewHolder) holder;
            // The description row is hidden when the set is not loaded yet or its text is empty.
            if (activity.cardSet != null && !TextUtils.isEmpty(activity.cardSet.desc)) {
                head.briefView.setText(activity.cardSet.desc);
                head.briefView.setVisibility(View.VISIBLE);
            } else {
                head.briefView.setVisibility(View.GONE);
            }
        } else {
            SectionViewHolder section = (SectionViewHolder) holder;
            // Position 0 is the header, so sections map to keys shifted by one: with star keys 3
            // and 5, position 2 reads keyAt(1), which is 5.
            int star = activity.cardsByStar.keyAt(position - 1);
            List<Card> list = activity.cardsByStar.get(star);
            // Owned cards are those with a count above zero; total counts every card in the level.
            int count = 0;
            for (Card card : list) {
                if (card.count > 0) {
                    ++count;
                }
            }
            section.starBar.setNumStars(star);
            int total = activity.cardsByStar.get(star).size();
            // Renders as (owned/total种) with the owned number in red, so 2 owned out of 6 gives
            // (2/6种).
            section.kindView.setText(Html.fromHtml("（<font color=\"#cf253c\">" + count
                    + "</font>/" + total + "种）"));
            section.gridView.setAdapter(new CardListAdapter(activity, activity.context, list));
        }
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so an unloaded set still shows one row.
        return (activity.cardsByStar == null ? 0 : activity.cardsByStar.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }
}
