/*
 * Shows a list of DownloadItem rows, optionally preceded by one header row, in a RecyclerView
 * built on BaseRecyclerAdapter. refreshHeader uses the section type and the current user to decide
 * whether the header is shown. That flag shifts every adapter position by one: getDataCount adds
 * one, getItemViewType reports position 0 as the header, and binding and clicks subtract one
 * before indexing items. Row views get this adapter as their click listener, and onItemClick
 * dispatches the item's action URL and records an analytics event.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;

import java.util.List;

/**
 * 列表的Adapter，分头和内容两个部分
 */

public class SubComicAdapter extends BaseRecyclerAdapter<DownloadItem> implements OnItemClickListener {
    private Context context3;
    private CategoryInfo section;

    @Nullable
    private LayoutInflater inflater2;
    private int selectedPosition;
    private boolean showHeader;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Only stores the value; rows pick it up the next time they are bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public SubComicAdapter(@NonNull Context context, List<DownloadItem> items, CategoryInfo sec) {
        super(context, items);
        context3 = context;
        section = sec;
        inflater2 = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}));
        refreshHeader();
    }

    public void refreshHeader() {
        // Only section type 9 can show the header. Logged-out users see it; logged-in users see it
        // unless they are regular users or no user is found. For other types showHeader keeps its
        // previous value, which is false by default.
        if (section.type == 9) {
            if (CommonUtils.isLoggedIn()) {
                UserInfo userInfo = UserManager.getCurrentUser();
                showHeader = userInfo != null && !userInfo.isRegularUser();
            } else {
                showHeader = true;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            if (showHeader && position == 0) return TYPE_HEADER;
            // Example with the header and 3 items: the count is 4, position 0 is the header,
            // positions 1 to 3 are items, and later positions get type 0.
            return position < getDataCount() ? TYPE_ITEM : 0;
        }
        // With no items, the base class picks the view type.
        return super.getItemViewType(position);
    }

    @Override
    protected int getDataCount() {
        if (items != null && items.size() > 0) return showHeader ? items.size() + 1 : items.size();
        return 0;
    }

    @Nullable
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_HEADER:
                return new VipInfoViewHolder(inflater2.inflate(R.layout.iu, parent, false));
            case TYPE_ITEM:
                // Passing this makes onItemClick receive clicks from each row.
                return new RankingItemViewHolder(inflater2.inflate(R.layout.hm, parent, false), this);
        }
        // Other view types create no holder here.
        return null;
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewType, int position) {
        switch (viewType){
            case TYPE_HEADER:
                ((VipInfoViewHolder) holder).bind();
                break;
            case TYPE_ITEM:
                // Converts the adapter position to an index into items: with the header shown,
                // position 1 binds items.get(0).
                if (showHeader) position--;
                DownloadItem item = items.get(position);
                ((RankingItemViewHolder) holder).bindItem(item, section, position, selectedPosition);
                break;
        }
    }

    @Override
    protected void animateEnter(View view) {
    }

    public String getText() {
        return section.text;
    }

    @NonNull
    @Override
    protected BaseHolder createHeaderViewHolder() {
        // This is separate from the TYPE_HEADER row: the holder comes from the base-class hook and
        // only inflates an empty layout.
        View view = View.inflate(context3, R.layout.l0, null);
        return new EmptyHolder(view);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Same shift as in binding, so with the header shown a click on position 1 opens
        // items.get(0).
        if (showHeader) {
            position--;
        }
        DownloadItem item = items.get(position);
        if (item != null) {
            ComicNavigator.dispatch(context3, item.getActionUrl(), StringDecoder.decode(new byte[]{}));
            // Type 9 events record only the already-shifted position; other types record the item
            // id, section type and section text.
            if (section.type == 9) {
                Analytics.resetAll("", String.valueOf(position));
            } else {
                Analytics.resetAll("", item.getId(), String.valueOf(section.type), section.text);
            }
        }
    }
}
