/*
 * Binds topic rows to a RecyclerView. A row whose tagInfo is set becomes the tag header; any other
 * row is a topic whose media slots are shown or hidden on each bind. The update methods find a row
 * by topic id, change its counts in place and redraw only that row. Selection mode redraws every
 * row. The list belongs to the caller and is edited here on removal.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.topictab.TagTopicListHeader;
import com.netease.cartoonreader.view.topictab.TopicItemNormal;

import java.util.List;

/**
 * A list of topics (listType tells which list, as the rows report taps): the tag's header (type 10)
 * and the topics, each with its video or up to three of its pictures.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_TAG_HEADER = 10;

    private final Context context;
    private final List<TopicItemInfo> topics;
    private final int listType;

    public TopicAdapter(Context context, List<TopicItemInfo> topics, int listType) {
        this.context = context;
        this.topics = topics;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The choice rests on tagInfo alone; topic is not checked.
        return topics.get(position).tagInfo != null ? TYPE_TAG_HEADER : TYPE_TOPIC;
    }

    public int getViewType(int position) {
        // Out-of-range positions such as -1 give the topic type instead of throwing.
        return position >= 0 && position < topics.size() ? getItemViewType(position) : TYPE_TOPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TAG_HEADER ? R.layout.topic_tag_header : R.layout.topic_list_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicItemInfo item = topics.get(position);
        if (item.tagInfo != null) {
            ((TagTopicListHeader) holder.itemView).setData(item.tagInfo, topics.size() > 1);
            return;
        }
        TopicItemNormal row = (TopicItemNormal) holder.itemView;
        ViewGroup media = row.findViewById(R.id.topic_media);
        boolean video = !TextUtils.isEmpty(item.topic.videoUrl);
        // Worked example: no video and 5 pictures gives 3 slots; a video gives 0 pictures and a
        // single slot for the player.
        int pictures = video || item.topic.imgList == null ? 0 : Math.min(item.topic.imgList.length, 3);
        View[] shown = new View[video ? 1 : pictures];
        for (int i = 0; i < media.getChildCount(); i++) {
            View child = media.getChildAt(i);
            // The container's last child is the video slot and the others are picture slots by
            // index. With 3 pictures, children 0 to 2 show and fill shown, while later picture
            // children and the video slot are hidden.
            boolean isVideo = i == media.getChildCount() - 1;
            boolean show = isVideo ? video : i < pictures;
            child.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                shown[isVideo ? 0 : i] = child;
            }
        }
        row.setMediaViews(shown);
        row.bindData(item, listType, selectionEnabled, position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The topic was recommended on its screen. */
    public void updateTopic(long tid) {
        TopicItemInfo item = find(tid);
        // Checking recommended first keeps a second call for the same topic from counting twice.
        if (item != null && item.topic.recommended == 0) {
            item.topic.recommended = 1;
            item.topic.trCount++;
            notifyItemChanged(topics.indexOf(item));
        }
    }

    /** The topic got a reply on its screen. */
    public void updateReply(long tid) {
        TopicItemInfo item = find(tid);
        if (item != null) {
            item.topic.tcCount++;
            notifyItemChanged(topics.indexOf(item));
        }
    }

    /** The topic was deleted. */
    public void removeTopic(long tid) {
        TopicItemInfo item = find(tid);
        if (item != null) {
            // The index is taken before removal so that notifyItemRemoved names the row that went.
            int position = topics.indexOf(item);
            topics.remove(position);
            notifyItemRemoved(position);
        }
    }

    private TopicItemInfo find(long tid) {
        for (TopicItemInfo item : topics) {
            // Rows without a topic, such as the tag header, are skipped.
            if (item.topic != null && item.topic.tid == tid) {
                return item;
            }
        }
        return null;
    }

    /**
     * Read on every bind and handed to each row's bindData, which is why both setters redraw all
     * rows.
     */
    private boolean selectionEnabled;

    /** The list's delete mode: rows can be checked for deletion. */
    public void enableSelection() {
        selectionEnabled = true;
        notifyDataSetChanged();
    }

    public void disableSelection() {
        selectionEnabled = false;
        notifyDataSetChanged();
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }
}
