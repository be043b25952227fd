/*
 * Lays the list out as one header at position 0, the comics at 1..size, and one footer at size +
 * 1. The header and footer exist even when the list is empty. setCursor decides what the footer
 * shows. Binding the footer while more pages exist posts a LoadMoreEvent, and clicks map a
 * position back to its comic.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.view.UgcCategoryFillLayout;
import com.valtazo.util.LoadMoreEvent;

import java.util.List;

/**
 * The find tab's list of user-made comics: the channel's topics on top (the list mode has them),
 * the comics in rows (mode 1) or in a grid (mode 4), and last the footer that asks for the next page.
 */
public class ItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /** The load-more type UgcListFragment answers. */
    private static final int LOAD_MORE_TYPE = 8;

    private final Context context;
    private final SectionConfig channel;
    private final List<DownloadItem> items;
    private final List<SectionConfig> topics;
    private final int mode;
    private final LayoutInflater inflater;
    private boolean hasMore;

    public ItemAdapter2(Context context, BaseLoadActivity page, SectionConfig channel, List<DownloadItem> items,
                        @Nullable List<SectionConfig> topics, int mode) {
        this.context = context;
        this.channel = channel;
        this.items = items;
        this.topics = topics;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    /** The next page's cursor; none means the list is at its end. */
    public void setCursor(@Nullable String cursor) {
        // A null or empty cursor means no next page.
        hasMore = !TextUtils.isEmpty(cursor);
        // The last position is always the footer; rebinding it switches it between loading and
        // end, e.g. 3 comics give count 5 and footer 4.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // The 2 extra rows are the header and the footer.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 3 comics, positions 1 to 3 are comics and 4 is the footer.
        return position <= items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new EmptyHolder(inflater.inflate(R.layout.ugc_topics, parent, false));
            case TYPE_ITEM:
                // Mode 4 inflates the grid cell; every other mode inflates the row layout.
                return new ComicViewHolder(this, inflater.inflate(mode == 4 ? R.layout.gi : R.layout.gj, parent, false));
            default:
                return new FooterViewHolder(inflater.inflate(R.layout.kz, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                UgcCategoryFillLayout topicsView = (UgcCategoryFillLayout) holder.itemView;
                // A reused header may still hold earlier topics, so it is emptied first.
                topicsView.removeAllViews();
                if (topics != null && !topics.isEmpty()) {
                    topicsView.addItems(topics);
                }
                break;
            case TYPE_ITEM:
                ((ComicViewHolder) holder).bind(items.get(position - 1), false);
                break;
            default:
                if (hasMore) {
                    ((FooterViewHolder) holder).showLoading();
                    // An event is posted on every bind of the footer while hasMore holds, so
                    // bringing the footer back into view posts again.
                    ObjectRegistry.getInstance().post(new LoadMoreEvent(LOAD_MORE_TYPE));
                } else {
                    ((FooterViewHolder) holder).showEnd();
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 (header) and size + 1 (footer) are not comics and are ignored.
        if (position > 0 && position <= items.size()) {
            DownloadItem item = items.get(position - 1);
            ComicDetailActivity.start(context, item);
            Analytics.resetAll("", item.getId(), channel.text);
        }
    }
}
