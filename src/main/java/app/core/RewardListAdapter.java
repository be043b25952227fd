/*
 * Binds each FanHonmei in a given list to one RecyclerView row. A RewardHolder looks up the row's
 * four views once, when the row is created, and onBindViewHolder then fills them for each
 * position.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.FanHonmei;

import java.util.List;

/**
 * The comics the user has rewarded, one row each: the comic's cover and title, the user's fans value
 * for it and the user's rank among its fans.
 */
public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardHolder> {

    /**
     * The caller's list is kept by reference, not copied, so the caller must notify the adapter
     * after changing it.
     */
    private final List<FanHonmei> items;

    public RewardListAdapter(List<FanHonmei> items) {
        this.items = items;
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new RewardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        FanHonmei item = items.get(position);
        ImageLoader.loadImage(holder.cover, item.getCover(), R.drawable.xg);
        holder.title.setText(item.getTitle());
        // The fans value is turned into text and placed into the fans_item_fans_value string
        // resource.
        holder.fansValue.setText(holder.itemView.getResources().getString(R.string.fans_item_fans_value, String.valueOf(item.getFansValue())));
        // String.valueOf is needed here, since setText with an int would treat the rank as a
        // string resource id.
        holder.rank.setText(String.valueOf(item.getFansRank()));
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so the adapter needs a non-null list.
        return items.size();
    }

    /**
     * Holds the views it found once, so each rebind only sets their values.
     */
    public static class RewardHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView fansValue;
        final TextView rank;

        RewardHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.reward_cover);
            title = (TextView) view.findViewById(R.id.reward_title);
            fansValue = (TextView) view.findViewById(R.id.reward_fans_value);
            rank = (TextView) view.findViewById(R.id.reward_rank);
        }
    }
}
