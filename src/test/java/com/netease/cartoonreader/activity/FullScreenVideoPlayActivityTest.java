package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The full-screen player shows its player for a video and closes when it has no address. On resuming it asks for
 * the audio service under a hidden name and stops there (README, "Hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoPlayActivityTest {

    @Test
    public void showsThePlayerThenStopsOnTheHiddenServiceName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenVideoPlayActivity.launchWithTitle(host, "http://127.0.0.1/v.mp4", 0, "http://127.0.0.1/v.mp4");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<FullScreenVideoPlayActivity> player =
                Robolectric.buildActivity(FullScreenVideoPlayActivity.class, intent).create().start();
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.player).getVisibility());
        HiddenStringStop.assertStopsIn(player::resume, FullScreenVideoPlayActivity.class, "requestAudioFocus");

        Intent empty = new Intent(host, FullScreenVideoPlayActivity.class);
        assertTrue(Robolectric.buildActivity(FullScreenVideoPlayActivity.class, empty).create().get().isFinishing());
    }
}
