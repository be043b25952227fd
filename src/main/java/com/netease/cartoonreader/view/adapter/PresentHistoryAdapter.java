/*
 * Keeps its own copy of the items and always shows one footer after them, at index items.size().
 * Paging is driven by binding: when the footer binds in the loading state, it calls onLoadMore,
 * and the caller answers with appendData or showLoadMoreError. setFooter refreshes only the footer
 * row, and only when its state really changes.
 */
package com.netease.cartoonreader.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ImageLoader2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.PresenterHistoryInfo;
import com.netease.cartoonreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift history: one row a gift (cover, comic, chapter, day and how the draw stands), then a
 * footer that asks for the next page when it comes into view and shows whether more is loading,
 * there is no more, or loading failed.
 */
public class PresentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from onBindViewHolder each time the footer binds in the loading state, which may be
     * more than once per page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The footer states also index the text array in onBindViewHolder, so their order must match
     * it.
     */
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_NO_MORE = 1;
    private static final int FOOTER_ERROR = 2;

    private final List<PresenterHistoryInfo> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts as loading, so the first footer bind asks for the next page.
     */
    private int footerState = FOOTER_LOADING;

    public PresentHistoryAdapter(List<PresenterHistoryInfo> items) {
        if (items != null) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list don't show.
            this.items.addAll(items);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void appendData(List<PresenterHistoryInfo> more, boolean hasMore) {
        if (more != null) {
            items.addAll(more);
        }
        // When hasMore is false the footer reads no-more and stops asking, until showLoadingMore
        // sets it back.
        footerState = hasMore ? FOOTER_LOADING : FOOTER_NO_MORE;
        // A full refresh, since rows were added and the footer may have changed.
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        setFooter(FOOTER_LOADING);
    }

    public void showNoMore() {
        setFooter(FOOTER_NO_MORE);
    }

    public void showLoadMoreError() {
        setFooter(FOOTER_ERROR);
    }

    private void setFooter(int state) {
        if (footerState != state) {
            footerState = state;
            // The footer always sits at index items.size(), just past the last row.
            notifyItemChanged(items.size());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty history shows only the footer, which asks for
        // data as soon as it binds in the loading state.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_load_more_footer, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_present_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            TextView text = ((FooterHolder) holder).text;
            int[] texts = {R.string.load_more_loading, R.string.load_more_no_more, R.string.load_more_error};
            // footerState is 0, 1 or 2 and picks the matching text.
            text.setText(texts[footerState]);
            if (footerState == FOOTER_LOADING && loadMoreListener != null) {
                // Binding the loading footer is what asks for the next page.
                loadMoreListener.onLoadMore();
            }
            return;
        }
        ItemHolder row = (ItemHolder) holder;
        PresenterHistoryInfo info = items.get(position);
        ImageLoader2.loadImage(row.cover, info.cover, R.drawable.pub_img_empty_blank_scare);
        row.title.setText(info.title);
        row.section.setText(info.secTitle);
        row.time.setText(AppUtils.formatDate(info.sendTime));
        String[] states = row.itemView.getResources().getStringArray(R.array.present_send_status);
        // sendStatus picks a label from present_send_status; -1, or a value equal to or above the
        // array's length, shows empty text.
        row.status.setText(info.sendStatus >= 0 && info.sendStatus < states.length ? states[info.sendStatus] : "");
    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView section;
        final TextView time;
        final TextView status;

        ItemHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.present_cover);
            title = view.findViewById(R.id.present_title);
            section = view.findViewById(R.id.present_section);
            time = view.findViewById(R.id.present_time);
            status = view.findViewById(R.id.present_status);
        }
    }

    static final class FooterHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FooterHolder(View view) {
            super(view);
            text = view.findViewById(R.id.footer_text);
        }
    }
}
