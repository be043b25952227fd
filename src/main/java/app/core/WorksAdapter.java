package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;

import java.util.List;

/**
 * A grid of comics (an author's works): cover, title and latest chapter, with the loading footer
 * after the last one. A tap opens the comic's detail screen, reported with the list's source.
 */
public class WorksAdapter extends BaseRecyclerAdapter<DownloadItem> implements OnItemClickListener {

    private static final int TYPE_ITEM = 1;

    private final int source;

    public WorksAdapter(Context context, boolean animateItems, List<DownloadItem> items, int source) {
        super(context, items, animateItems);
        this.source = source;
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ComicViewHolder(this, inflater.inflate(R.layout.gi, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int position) {
        ((ComicViewHolder) viewHolder).bind(items.get(position), false);
    }

    @Override
    protected BaseHolder createHeaderViewHolder() {
        return new EmptyHolder(View.inflate(context, R.layout.l0, null));
    }

    @Override
    protected void animateEnter(View view) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0 && position < items.size()) {
            ComicDetailActivity.start(context, items.get(position));
            Analytics.resetAll("", items.get(position).getId(), String.valueOf(source));
        }
    }

    /** Shows the list again after items were added to it. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
