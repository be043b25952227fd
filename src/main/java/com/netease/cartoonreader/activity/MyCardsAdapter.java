/*
 * Shows the activity's cardSets list plus at most one trailing footer row. footerState decides
 * whether the footer exists and which text it shows; the three show/hide methods set it and redraw
 * the whole list. Binding the last card row while no footer shows posts a call to
 * activity.loadNextPage, so scrolling to the end drives paging.
 */
package com.netease.cartoonreader.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ImageLoader2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CardSet;

/**
 * The user's card sets, one row a set (cover, title, cards collected of all); a tap opens the set.
 * Reaching the last row asks the screen for the next page; a footer then shows that more is
 * loading, or that loading failed.
 */
class MyCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * NONE is the only state without a footer row; loading and error each add one.
     */
    private static final int FOOTER_NONE = -1;
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_ERROR = 2;

    private final ComicMyCardsActivity activity;
    private int footerState = FOOTER_NONE;

    MyCardsAdapter(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    void showLoadingMore() {
        footerState = FOOTER_LOADING;
        // A full refresh is needed because the item count itself changes when the footer appears
        // or goes.
        notifyDataSetChanged();
    }

    void hideLoadingMore() {
        footerState = FOOTER_NONE;
        notifyDataSetChanged();
    }

    void showLoadMoreError() {
        footerState = FOOTER_ERROR;
        notifyDataSetChanged();
    }

    private int setCount() {
        // A null list counts as empty, so the adapter can be attached before the first page
        // arrives.
        return activity.cardSets == null ? 0 : activity.cardSets.size();
    }

    @Override
    public int getItemCount() {
        // For example, 10 sets while loading gives 11 items: positions 0 to 9 are cards and 10 is
        // the footer.
        return setCount() + (footerState == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the set count is the footer.
        return position < setCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            // The holders have no fields; onBindViewHolder looks each view up by id on every bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_load_more_footer, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_my_card_set, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view.findViewById(R.id.footer_text)).setText(
                    footerState == FOOTER_ERROR ? R.string.load_more_error : R.string.load_more_loading);
            return;
        }
        // Only positions below setCount reach this line, so cardSets is non-null and the index is
        // in range.
        final CardSet set = activity.cardSets.get(position);
        ImageLoader2.loadImage((ImageView) view.findViewById(R.id.card_set_cover), set.cover, R.drawable.me_bg_card);
        ((TextView) view.findViewById(R.id.card_set_title)).setText(set.title);
        ((TextView) view.findViewById(R.id.card_set_count)).setText(set.count + "/" + set.total);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set is final, so each listener opens the set that was bound with it.
                ComicCardSetActivity.launch(activity, set);
            }
        });
        // Only the last card row triggers this, and only with no footer, so rows bound while
        // loading or after an error don't request again. With an empty list, setCount() - 1 is -1
        // and no row matches.
        if (position == setCount() - 1 && footerState == FOOTER_NONE) {
            // after the layout that binds the row: the footer can't be added while the list lays out
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the footer may have appeared between the bind and this
                    // run, for example a loading footer from a request already started; this keeps
                    // a second request from going out.
                    if (footerState == FOOTER_NONE) {
                        activity.loadNextPage();
                    }
                }
            });
        }
    }
}
