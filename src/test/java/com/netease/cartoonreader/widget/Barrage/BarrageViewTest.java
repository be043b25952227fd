/*
 * Lays a barrage view out at 1080 by 600 and feeds it four reward entries, then an empty list. It
 * checks that the view keeps three track children and that each reward got one bubble whose
 * nickname text shows, spread over the tracks.
 */
package com.netease.cartoonreader.widget.Barrage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.local.BarrageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fans' barrage: laid out, it spreads the rewards over its three tracks, one bubble each. */
@RunWith(RobolectricTestRunner.class)
public class BarrageViewTest {

    @Test
    public void rewardsRunOnThreeTracksAndEmptyDataKeepsThem() {
        BarrageView barrage = new BarrageView(RuntimeEnvironment.getApplication());
        barrage.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        barrage.layout(0, 0, 1080, 600);
        List<BarrageData> rewards = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BarrageData reward = new BarrageData();
            reward.nickname = "fan" + i;
            reward.gift = "flower";
            reward.num = 1;
            rewards.add(reward);
        }
        barrage.setBarrageData(rewards);
        // The empty second call is expected to leave the four bubbles from the first call in
        // place.
        barrage.setBarrageData(Collections.emptyList());

        assertEquals(3, barrage.getChildCount());
        List<String> names = new ArrayList<>();
        // Exactly three tracks are walked, matching the child count asserted above.
        for (int t = 0; t < 3; t++) {
            ViewGroup track = (ViewGroup) barrage.getChildAt(t);
            for (int i = 0; i < track.getChildCount(); i++) {
                names.add(((TextView) track.getChildAt(i).findViewById(R.id.nickname)).getText().toString());
            }
        }
        // Sorted because which track holds which bubble is not asserted, only that each of the
        // four names appears once.
        Collections.sort(names);
        assertEquals(List.of("fan0", "fan1", "fan2", "fan3"), names);
    }
}
