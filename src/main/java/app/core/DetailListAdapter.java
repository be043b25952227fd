/*
 * Feeds a list view with one row per PostAuthor plus one trailing footer row. The footer shows an
 * animated loading indicator and posts a load-more event while the loading flag is set, and a
 * static image otherwise. getCount, getItemViewType and getView share one rule: positions 0 to
 * size-1 are items and position size is the footer.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtazo.util.LoadMoreEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.itemview.topic.ItemViewTopicDetailList;

import java.util.List;

public class DetailListAdapter extends BaseListAdapter<PostAuthor> {
    /**
     * getView switches on the same literals 0 and 1 that getItemViewType returns.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    /**
     * Holds the item most recently bound by getView. Every item row that gets bound overwrites it.
     */
    private PostAuthor currentItem;
    private boolean loadingMore;

    public DetailListAdapter(Context context, List<PostAuthor> items) {
        super(context, items);
    }

    /**
     * With a null list this defers entirely to the base adapter. Otherwise the row kind from
     * getItemViewType picks the layout.
     */
    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        if (this.items == null) {
            return super.getView(position, convertView, parent);
        }
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    // The row is reused only when convertView is non-null. The cast below is safe
                    // on reuse because getViewTypeCount of 2 makes the list keep footer and item
                    // views in separate recycle pools.
                    convertView = this.inflater.inflate(R.layout.ic, null);
                }
                ItemViewTopicDetailList topicDetailList = (ItemViewTopicDetailList) convertView;
                this.currentItem = this.items.get(position);
                topicDetailList.bind(this.currentItem, 2);
                return convertView;
            case 1:
                // The footer ignores convertView and is inflated anew on every call, so no image
                // or animation state carries over between binds.
                convertView = this.inflater.inflate(R.layout.l0, null);
                ImageView loading = (ImageView) convertView.findViewById(R.id.loading);
                if (this.loadingMore) {
                    loading.clearAnimation();
                    loading.setImageDrawable(this.context.getResources().getDrawable(R.drawable.bd));
                    ((AnimationDrawable) loading.getDrawable()).start();
                    // This is posted every time the footer is bound while loading is on, so each
                    // redraw of the footer can post it again.
                    ObjectRegistry.getInstance().post(new LoadMoreEvent(2));
                    return convertView;
                }
                loading.setImageResource(R.drawable.t5);
                return convertView;
            default:
                return super.getView(position, convertView, parent);
        }
    }

    /**
     * A null or empty list shows no rows at all, not even the footer. Otherwise there is one extra
     * row: 5 items give 6 rows, with the footer at position 5.
     */
    @Override
    public int getCount() {
        return (this.items == null || this.items.size() == 0) ? 0 : this.items.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Any position outside 0 to size-1, including size itself, is the footer type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items == null || this.items.size() <= 0 || position < 0 || position >= this.items.size()) {
            return 1;
        }
        if (position == this.items.size()) {
            return 1;
        }
        return 0;
    }

    public void setLoading(boolean isLoading) {
        this.loadingMore = isLoading;
    }

    /**
     * Loading turns on for any non-empty text and off for null or empty text. The text itself is
     * not stored.
     */
    public void setLoadingFromText(String nomoreText) {
        boolean hasText = false;
        DetailListAdapter detailListAdapter = this;
        if (!TextUtils.isEmpty(nomoreText)) {
            hasText = true;
        }
        detailListAdapter.setLoading(hasText);
    }
}
