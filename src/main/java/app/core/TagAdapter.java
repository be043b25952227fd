/*
 * Lists history tags first, then hot tags, then a footer row that appears only while there are hot
 * tags. The footer's text shows the loading state, and binding it while it says loading posts a
 * request to the load-more listener. setData and appendData replace or extend the hot list and
 * reset the footer to loading, so the next footer bind asks for another page. Tapping any tag row
 * calls pick, which records the tag, returns it to TagSearchActivity as "#name#" and closes that
 * screen.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.TagSearchActivity;
import com.netease.cartoonreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags to pick from on the tag search: the ones searched before, then the hot ones a page at a
 * time (the last row asks for the next page). A picked tag goes to the history and back to the
 * screen that asked, as "#name#".
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_TAG = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<SearchTag> history;
    private final List<SearchTag> hot = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private int footerText = R.string.load_more_loading;

    public TagAdapter(List<SearchTag> hot) {
        this(null, hot);
    }

    public TagAdapter(List<SearchTag> history, List<SearchTag> hot) {
        // The history list is kept as given, not copied, so later changes by its owner show after
        // the next notify; the hot tags are copied into their own list.
        this.history = history == null ? new ArrayList<SearchTag>() : history;
        if (hot != null) {
            this.hot.addAll(hot);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setData(List<SearchTag> tags) {
        hot.clear();
        appendData(tags);
    }

    public void appendData(List<SearchTag> tags) {
        if (tags != null) {
            hot.addAll(tags);
        }
        footerText = R.string.load_more_loading;
        notifyDataSetChanged();
    }

    public void showLoading() {
        setFooter(R.string.load_more_loading);
    }

    public void showNoMore() {
        setFooter(R.string.load_more_no_more);
    }

    public void showLoadError() {
        setFooter(R.string.load_more_error);
    }

    private void setFooter(int text) {
        footerText = text;
        // Takes the footer to be the last row, which holds whenever the hot list is not empty.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // For example, 2 history tags and 5 hot tags give 8 rows, with the footer at position 7;
        // with no hot tags the footer is left out.
        return history.size() + hot.size() + (hot.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < history.size() + hot.size() ? TYPE_TAG : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TAG ? R.layout.item_tag : R.layout.ca;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView.findViewById(R.id.footer_load_more)).setText(footerText);
            // Only the loading text triggers a request, so showNoMore and showLoadError stop
            // paging until appendData resets the footer.
            if (footerText == R.string.load_more_loading && loadMoreListener != null) {
                // after the layout that binds the footer: the listener changes the footer again
                holder.itemView.post(loadMoreListener::onLoadMore);
            }
            return;
        }
        // Positions past the history are offset by its size into the hot list: with 2 history
        // tags, position 4 is hot.get(2).
        SearchTag tag = position < history.size() ? history.get(position) : hot.get(position - history.size());
        bindTag(holder.itemView, tag, tag.name);
    }

    /** Shows a tag (its name as given, which may be highlighted) and picks it when tapped. */
    static void bindTag(View row, final SearchTag tag, CharSequence name) {
        ImageLoader2.loadImage((ImageView) row.findViewById(R.id.cover), tag.icon, R.drawable.u8);
        ((TextView) row.findViewById(R.id.title)).setText(name);
        ((TextView) row.findViewById(R.id.join)).setText(tag.joinCount > 0 ? AppUtils.formatCount(tag.joinCount) : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires rows to be inflated under a TagSearchActivity context.
                pick((TagSearchActivity) v.getContext(), tag);
            }
        });
    }

    static void pick(TagSearchActivity activity, SearchTag tag) {
        // A tag with no name is ignored: nothing is recorded and the screen stays open.
        if (TextUtils.isEmpty(tag.name)) {
            return;
        }
        activity.addHistory(tag);
        // A tag named cat comes back as #cat#; the result is set before finish so that the asking
        // screen receives it.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(StringDecoder.decode(new byte[]{}), "#" + tag.name + "#"));
        activity.finish();
    }
}
