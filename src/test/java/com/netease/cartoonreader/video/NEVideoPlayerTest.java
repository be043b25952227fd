/*
 * Inflates the video play layout into a plain activity to test the player and its control bar. A
 * tap on the player shows and hides the bar, and the bar formats its time labels with or without
 * hours depending on the value.
 */
package com.netease.cartoonreader.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NEVideoPlayerTest {

    @Test
    public void thePlayerLayoutInflatesAndATapShowsAndHidesTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_vedio_play_layout);
        NEVideoPlayer player = activity.findViewById(R.id.player);
        NEVideoControlView bar = activity.findViewById(R.id.bar);

        // The bar starts invisible, and each click on the player flips it.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        player.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        player.performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void theBarShowsTimesInMinutesOrHours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_vedio_play_layout);
        NEVideoControlView bar = activity.findViewById(R.id.bar);

        // 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown with hours as "1:02:05"; 65000 ms is 1 min
        // 5 s, under an hour, shown as "01:05", so each label picks its own format.
        bar.updateDuration(3725000);
        bar.updateCurrentTime(65000);
        assertEquals("1:02:05", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
    }
}
