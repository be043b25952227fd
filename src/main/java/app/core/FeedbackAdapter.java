package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.MessageImgItemView;
import com.netease.cartoonreader.view.MessageItemView;

import java.util.Comparator;
import java.util.List;

/**
 * The feedback chat's rows, oldest first: a text message on a MessageItemView, an image message (type 1)
 * on a MessageImgItemView; each row shows its time when it comes more than three minutes after the one before.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ChatMessage> messages;

    public FeedbackAdapter(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public int getCount() {
        return messages.size();
    }

    @Nullable
    public ChatMessage getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Nullable
    public ChatMessage getLastMessage() {
        return getItem(messages.size() - 1);
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void insertAt(int position, ChatMessage message) {
        messages.add(position, message);
        notifyItemInserted(position);
    }

    /** Puts the message after the last one that the comparator doesn't order after it. */
    public void insertSorted(ChatMessage message, Comparator<ChatMessage> comparator) {
        int position = messages.size();
        while (position > 0 && comparator.compare(messages.get(position - 1), message) > 0) {
            position--;
        }
        insertAt(position, message);
    }

    public void addAll(List<ChatMessage> list) {
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** An older page goes before the messages shown. */
    public void prependAll(List<ChatMessage> list) {
        messages.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        if (messages.size() > list.size()) {
            notifyItemChanged(list.size());
        }
    }

    /** The image whose upload (keyed by the time it was queued) failed shows its retry mark. */
    public void markFailed(long key) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getTimestamp() == key) {
                messages.get(i).setFailed(true);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType() == 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 1 ? R.layout.feedback_message_image : R.layout.feedback_message_text, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage previous = getItem(position - 1);
        if (holder.itemView instanceof MessageImgItemView) {
            ((MessageImgItemView) holder.itemView).bind(messages.get(position), previous);
        } else {
            ((MessageItemView) holder.itemView).bind(messages.get(position), previous);
        }
    }
}
