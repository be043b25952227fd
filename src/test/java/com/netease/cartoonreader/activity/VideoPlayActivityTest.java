/*
 * Tests whether the player warns before playing over mobile data. network() fakes the active
 * connection through the ConnectivityManager shadow, and open() builds VideoPlayActivity for CLIP
 * from the intent that start records. The mobile test also turns auto-play on mobile off in the
 * player_config preferences and registers the clip with ShadowMediaPlayer so it can be prepared.
 * The WiFi test sends a player event directly.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.app.event.PlayerEvent;
import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The media info in the mobile test is registered under this same Uri, so the shadow player
     * finds it.
     */
    private static final String CLIP = "https://video.example/clip.mp4";

    private VideoPlayActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.start(host, CLIP);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the connection of the given type as connected and available, with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void playbackOnMobileDataAsksOnceWhetherToGoOn() {
        network(ConnectivityManager.TYPE_MOBILE);
        // With auto-play on mobile off, playback over mobile data is expected to ask first.
        RuntimeEnvironment.getApplication().getSharedPreferences("player_config", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_play_on_mobile", false).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(CLIP)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayActivity activity = open();
        // Runs queued main-thread work so the dialog can appear.
        ShadowLooper.idleMainLooper();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.dismiss();
        // Playing again after the first answer must not bring the dialog back.
        activity.player.play();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void playbackOnWifiAsksNothing() {
        network(ConnectivityManager.TYPE_WIFI);
        VideoPlayActivity activity = open();
        activity.onEventMainThread(new PlayerEvent(1));
        // getLatestAlertDialog returns null when no AlertDialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
