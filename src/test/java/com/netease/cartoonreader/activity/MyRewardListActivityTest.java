/*
 * Opens the reward list screen through its starter and checks its title, and that the loading
 * state shows right after setup. One rewarded comic, parsed from JSON with Gson, is then bound
 * through RewardListAdapter directly instead of waiting for the screen to fill its own list.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.RewardListAdapter;

import com.google.gson.Gson;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.FanHonmei;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyRewardListActivityTest {

    @Test
    public void opensLoadingAndShowsEachRewardedComic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyRewardListActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        MyRewardListActivity screen = Robolectric.buildActivity(MyRewardListActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.fans_reward_title),
                ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        // Checked straight after setup, before any data reaches the screen, so the loading view is
        // still up.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_state).getVisibility());

        // Gson fills the FanHonmei fields by name from the JSON; fansValue is parsed but never
        // asserted.
        FanHonmei comic = new Gson().fromJson("{\"title\":\"Tide\",\"fansValue\":1500,\"fansRank\":3}", FanHonmei.class);
        RecyclerView list = screen.findViewById(R.id.list);
        RewardListAdapter adapter = new RewardListAdapter(Collections.singletonList(comic));
        // The screen's RecyclerView serves only as the parent for inflating the row; the adapter
        // is never attached to it, and view type 0 is passed as it is.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder((RewardListAdapter.RewardHolder) holder, 0);
        assertEquals("Tide", ((TextView) holder.itemView.findViewById(R.id.reward_title)).getText().toString());
        // The rank field set to 3 comes out as the text "3".
        assertEquals("3", ((TextView) holder.itemView.findViewById(R.id.reward_rank)).getText().toString());
    }
}
