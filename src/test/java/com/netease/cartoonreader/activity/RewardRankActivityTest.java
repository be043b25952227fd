/*
 * Serves one canned ranking answer from a LocalComicServer and opens the fans ranking screen
 * through its createIntent. Once the list adapter appears, the loading state is gone and the list
 * holds the header plus the week list. Laying out the RecyclerView by hand creates the header row
 * so its title and rank can be read. Its all-list button then switches to the all-time list.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A comic's fans ranking comes from the comic server: the comic's own rank on top, the week's list, then all time. */
@RunWith(RobolectricTestRunner.class)
public class RewardRankActivityTest {

    @Test
    public void showsTheComicsRankAndSwitchesFromTheWeekToAllTime() throws Exception {
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"title\":\"Tide\",\"rank\":3,"
                + "\"weekRank\":{\"list\":[{\"nickname\":\"a\"}]},\"totalRank\":{\"list\":[{\"nickname\":\"b\"},{\"nickname\":\"c\"}]}}}")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<RewardRankActivity> controller = Robolectric.buildActivity(RewardRankActivity.class,
                    RewardRankActivity.createIntent(host, "42", "detail")).setup();
            RewardRankActivity screen = controller.get();
            assertEquals(screen.getString(R.string.fans_rank_title),
                    ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
            RecyclerView list = screen.findViewById(R.id.reward_list);
            // Waits until an adapter is set, which the test treats as the answer having been
            // handled.
            LocalComicServer.await(() -> list.getAdapter() != null);
            assertEquals(View.GONE, screen.findViewById(R.id.loading_state).getVisibility());
            // Two rows: one header and the week list's single entry.
            assertEquals(2, list.getAdapter().getItemCount());

            // Without measure and layout the RecyclerView creates no child views and getChildAt(0)
            // would be null; 320 by 2000 leaves room for every row.
            list.measure(0, 0);
            list.layout(0, 0, 320, 2000);
            View header = list.getChildAt(0);
            assertEquals("Tide", ((TextView) header.findViewById(R.id.title)).getText().toString());
            assertEquals("3", ((TextView) header.findViewById(R.id.rank)).getText().toString());
            header.findViewById(R.id.all_list).performClick();
            // Three rows: the header and the two all-time entries.
            assertEquals(3, list.getAdapter().getItemCount());
            controller.destroy(); // it reloads on other screens' events while it lives
        }
    }
}
