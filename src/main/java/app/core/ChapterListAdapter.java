/*
 * Drives a RecyclerView list with one header row at position 0, followed by one row per
 * DownloadItem. Before any binding, filterAvailable collects the ids of the items found in
 * ItemCache or in a ChapterDao record. bindItemViewHolder uses that id list to mark each row as
 * available. Every item row maps adapter position p to list index p - 1. Clicking a row opens
 * ComicDetailActivity for that chapter and then calls Analytics with its id.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseRecyclerAdapter<DownloadItem> implements OnItemClickListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private Context context2;
    private HeaderInfo headerInfo;

    /**
     * Ids of items that have a cache entry or a stored record. The list is null until
     * filterAvailable sees a non-empty item list.
     */
    private List<String> downloadedIds;

    public ChapterListAdapter(Context context, HeaderInfo info, List<DownloadItem> chapters) {
        super(context, chapters);
        this.context2 = context;
        this.headerInfo = info;

        // Running the filter here builds downloadedIds before the first bind. Item rows only exist
        // when the list is non-empty, so the bind never reads a null list.
        filterAvailable();
    }

    /**
     * Rebuilds downloadedIds from the current items, so call it again after the items change or
     * rows keep stale flags. An item counts when either lookup finds it, and items with no match
     * are skipped. With a null or empty item list, the method returns without touching
     * downloadedIds, so it keeps its earlier contents.
     */
    public void filterAvailable() {
        if (items != null && items.size() > 0) {
            if (downloadedIds == null) {
                downloadedIds = new ArrayList<>();
            } else {
                downloadedIds.clear();
            }

            for (DownloadItem item : items) {
                String displayId = item.getId();

                if (ItemCache.get2(displayId) == null && ChapterDao.findRecord(context2, displayId) == null) {
                    continue;
                }

                downloadedIds.add(displayId);
            }
        }
    }

    @Override
    public int getItemViewType(int pos) {
        if (items == null || items.size() <= 0) {
            return super.getItemViewType(pos);
        } else {
            final int count = items.size();
            // For example, with 3 items, position 0 is the header, positions 1 to 3 are items, and
            // position 4 or more returns 0.
            if (pos == 0) {
                return TYPE_HEADER;
            } else if (pos < count + 1) {
                return TYPE_ITEM;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected int getDataCount() {
        if (items == null || items.size() <= 0) {
            return 0;
        } else {
            // The extra 1 is the header row, so 3 items give a count of 4.
            return items.size() + 1;
        }
    }

    @Nullable
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ITEM:
                return new ComicViewHolder(this, inflater.inflate(R.layout.gj, parent, false));
            case TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.hp, parent, false));
            // Any other view type gets no holder.
            default: return null;
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int type, int pos) {
        switch (type) {
            case TYPE_HEADER:
                ((HeaderHolder) holder).bind(this.headerInfo.title, this.headerInfo.subtitle);
                break;
            case TYPE_ITEM:
                // Subtracting 1 skips the header, so adapter position 1 binds the first item.
                DownloadItem item = items.get(pos - 1);
                // This is a linear search of the id list for each bound row.
                boolean available = downloadedIds.contains(item.getId());
                ((ComicViewHolder) holder).bind(item, available, false);
                break;
        }
    }

    @NonNull
    @Override
    protected BaseHolder createHeaderViewHolder() {
        View footerView = View.inflate(context2, R.layout.l0, null);
        return new EmptyHolder(footerView);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Uses the same p - 1 mapping as binding, so this expects an item row rather than the
        // header at position 0.
        DownloadItem chapter = items.get(position - 1);
        if (chapter != null) {
            ComicDetailActivity.start(context2, chapter, StringDecoder.decode(new byte[]{}));

            Analytics.resetAll("", chapter.getId());
        }
    }

    /**
     * Left empty so that rows from this adapter get no entry animation.
     */
    @Override
    protected void animateEnter(View view) {
        // do nothing
    }
}
