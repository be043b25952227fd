/*
 * Keeps its own list of chat lines, which only grows at its end. Each add tells the RecyclerView
 * exactly which positions were inserted, so the rows already shown are not rebound.
 */
package com.netease.liveplay.view.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.liveplay.core.data.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/** The live quiz's chat: one line a message, "nickname: content", newest last. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    private final List<ChatMessage> messages = new ArrayList<>();

    public void addMessages(List<ChatMessage> added) {
        // The size is read before addAll, so it is the first new position. For example, 10
        // messages plus 3 more notifies positions 10 to 12.
        int start = messages.size();
        messages.addAll(added);
        notifyItemRangeInserted(start, added.size());
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // After the add, the new line sits at the last position.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage message = messages.get(position);
        // A null nickname or content prints as "null" through string concatenation.
        holder.text.setText(message.nickname + ": " + message.content);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
