/*
 * Shows the players who passed, each item a vertical, centred stack of avatar, name and reward
 * built in code. A null user list shows no items.
 */
package com.netease.liveplay.view.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ImageLoader2;

import com.netease.cartoonreader.transaction.data.PlayPassUserInfo;

import java.util.List;
import java.util.Locale;

/** The players who passed a live quiz: avatar, name and reward in yuan (from fen). */
public class PassRewardAdapter extends RecyclerView.Adapter<PassRewardAdapter.Holder> {

    private final List<PlayPassUserInfo> users;

    public PassRewardAdapter(List<PlayPassUserInfo> users) {
        this.users = users;
    }

    /**
     * Dividing by 100.0 with two decimals under Locale.US gives, for example, 12345 fen as
     * "123.45" and 100 as "1.00".
     */
    static String formatReward(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlayPassUserInfo user = users.get(position);
        // The avatar is drawn as a circle into the recycled view, so it replaces the image of the
        // row's previous user.
        ImageLoader2.loadCircleImage(holder.avatar, user.avatar, 0);
        holder.name.setText(user.nickName);
        holder.reward.setText(formatReward(user.rewardMoney));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it and needs
        // no null check.
        return users == null ? 0 : users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView reward;

        Holder(LinearLayout item) {
            super(item);
            avatar = new ImageView(item.getContext());
            name = new TextView(item.getContext());
            reward = new TextView(item.getContext());
            // The order of these adds sets the top-to-bottom order: avatar, then name, then
            // reward.
            item.addView(avatar);
            item.addView(name);
            item.addView(reward);
        }
    }
}
