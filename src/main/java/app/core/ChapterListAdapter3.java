/*
 * Feeds a RecyclerView with an optional header row, one row per DownloadItem in the supplied list,
 * and a trailing footer row. Adapter positions map to list indices by subtracting one when the
 * header is shown. In mode 4, each row also gets a flag telling whether its id was found by
 * ItemCache.get2 or ChapterDao.findRecord; refreshAvailableIds gathers these ids. Binding the
 * footer while more pages are expected posts a LoadMoreEvent through ObjectRegistry, so paging is
 * driven by scrolling to the end, and callers update that expectation through setNextToken or
 * setHasMore. Clicks on item rows open ComicDetailActivity and, for modes 4 and 1, send click
 * statistics.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.LoadMoreEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter3 extends RecyclerView.Adapter implements OnItemClickListener {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private Context context;
    private BaseLoadActivity listener;
    private CategoryInfo section;
    private List<DownloadItem> chapters;
    /**
     * False until setHasMore or setNextToken runs, so by default the footer shows its end state
     * and requests nothing.
     */
    private boolean hasMore;
    /**
     * Set from the isVip constructor argument; when true, every item position is shifted by one to
     * make room for the header row.
     */
    private boolean headerVisible;
    /**
     * Stays null until refreshAvailableIds runs with a non-empty chapter list.
     */
    private List<String> availableIds;
    private int mode;
    @Nullable2
    private LayoutInflater inflater;

    public ChapterListAdapter3(Context context, BaseLoadActivity listener, CategoryInfo section, List<DownloadItem> chapters, boolean isVip, int mode) {
        this.context = context;
        this.listener = listener;
        this.section = section;
        this.chapters = chapters;
        this.headerVisible = isVip;
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
        // Only mode 4 rows read availableIds, so only that mode builds it up front.
        if (this.mode == 4) {
            refreshAvailableIds();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Rebuilds the id list by asking the in-memory cache first and the record store second for
     * each chapter. With a null or empty chapter list it returns without touching availableIds, so
     * ids from an earlier run stay in place.
     */
    public void refreshAvailableIds() {
        if (chapters != null && chapters.size() > 0) {
            if (availableIds == null) {
                availableIds = new ArrayList<>();
            } else {
                availableIds.clear();
            }
            for (DownloadItem bean : chapters) {
                String id = bean.getId();
                if (ItemCache.get2(id) != null
                    || ChapterDao.findRecord(context, id) != null) {
                    availableIds.add(id);
                }
            }
        }
    }

    @Annotated
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new VipOpenHolder(this, inflater.inflate(R.layout.hj, parent, false));
            case VIEW_TYPE_FOOTER:
                return new FooterViewHolder(inflater.inflate(R.layout.kz, parent, false));
            case VIEW_TYPE_ITEM:
                // Mode 4 rows inflate a different layout from the other modes, but both are
                // wrapped in ComicViewHolder with this adapter.
                if (mode == 4) {
                    return new ComicViewHolder(this, inflater.inflate(R.layout.gi, parent, false));
                } else {
                    return new ComicViewHolder(this, inflater.inflate(R.layout.gj, parent, false));
                }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // The header row has nothing to bind.
                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                // Each bind of the footer while hasMore is true posts another LoadMoreEvent;
                // hasMore stays true until a caller clears it.
                if (hasMore) {
                    footerHolder.showLoading();
                    ObjectRegistry.getInstance().post(new LoadMoreEvent(7));
                } else {
                    footerHolder.showEnd();
                }
                break;
            case VIEW_TYPE_ITEM:
                if (mode == 4) {
                    ComicViewHolder itemHolder = (ComicViewHolder) holder;
                    int index = toDataIndex(position);
                    DownloadItem bean = chapters.get(index);
                    // Passes whether this item's id is in availableIds; the last argument is true
                    // only when section.type is 4.
                    itemHolder.bind(bean, availableIds.contains(bean.getId()), section.type == 4);
                } else {
                    ComicViewHolder itemHolder = (ComicViewHolder) holder;
                    int index = toDataIndex(position);
                    itemHolder.bind(chapters.get(index), section.type == 4);
                }
                break;
        }
    }

    private int toDataIndex(int position) {
        // Example: with the header visible, position 3 maps to index 2 and position 0 maps to -1,
        // which onItemClick rejects.
        return headerVisible ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows at all, not even the footer.
        if (chapters == null || chapters.size() == 0) {
            return 0;
        } else if (headerVisible) {
            // Example: 10 chapters with the header visible give 12 rows: the header at 0, items at
            // 1 to 10 and the footer at 11.
            return chapters.size() + 2;
        } else {
            return chapters.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (chapters != null && chapters.size() > 0) {
            if (headerVisible) {
                if (position == 0) {
                    return VIEW_TYPE_HEADER;
                } else if (position == chapters.size() + 1) {
                    return VIEW_TYPE_FOOTER;
                }
            } else {
                if (position == chapters.size()) {
                    return VIEW_TYPE_FOOTER;
                }
            }
            return VIEW_TYPE_ITEM;
        }
        // Reached only for an empty list, where getItemCount returns 0, so the RecyclerView does
        // not normally ask for it.
        return VIEW_TYPE_FOOTER;
    }

    /**
     * A null or empty token means no further page.
     */
    public void setNextToken(String nextPage) {
        setHasMore(!TextUtils.isEmpty(nextPage));
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHeaderVisible(boolean headerVisible) {
        // No notify call is made here; the new value only affects later counts and index mapping.
        this.headerVisible = headerVisible;
    }

    @Override
    public void onItemClick(View v, int position) {
        int index = toDataIndex(position);
        // Rejects header and footer positions, as well as any position past the end of the list.
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        DownloadItem bean = chapters.get(index);
        ComicDetailActivity.start(context, bean, ByteStringDecoder.decode(new byte[]{}));
        switch (mode) {
            case 4: {
                // The reported rank is 1-based, so index 0 is sent as "1".
                ClickStats.reportClick(ByteStringDecoder.decode(new byte[]{}), new String[]{ByteStringDecoder.decode(new byte[]{}), bean.getId(), ByteStringDecoder.decode(new byte[]{}), String.valueOf(index + 1)});
                CompatStubs.reportClick(ByteStringDecoder.decode(new byte[]{}), bean.getId(), section.text);
                break;
            }
            case 1: {
                ClickStats.reportClick(ByteStringDecoder.decode(new byte[]{}), new String[]{ByteStringDecoder.decode(new byte[]{}), bean.getId(), ByteStringDecoder.decode(new byte[]{}), String.valueOf(index + 1)});
                CompatStubs.reportClick(ByteStringDecoder.decode(new byte[]{}), bean.getId(), section.text);
                break;
            }
        }
    }

    /**
     * Returns an empty string when no section was given.
     */
    public String getSectionText() {
        if (section != null) {
            return section.text;
        }
        return "";
    }
}
