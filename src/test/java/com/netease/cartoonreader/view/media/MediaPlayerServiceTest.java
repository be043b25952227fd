/*
 * Plays one audio URL end to end through AudioPlayerManager, bound to a real MediaPlayerService
 * built by Robolectric. The URL gets a media entry for the shadow player, and the service's binder
 * is registered so binding reaches it. A listener records callbacks as words. After play starts,
 * the test waits for a progress callback, then fires completion on the service's private
 * mediaPlayer and waits for the completed callback.
 */
package com.netease.cartoonreader.view.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.core.AudioPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    /**
     * A copy-on-write list because listener callbacks can be written from another thread while
     * awaitHeard reads the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void anAudioTrackPlaysThroughTheBoundServiceToItsEnd() throws Exception {
        String url = "http://127.0.0.1/track.mp3";
        // The shadow player needs media info for this data source before it can prepare it; 1000
        // is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Makes a bindService call for this component hand back this service's own binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class),
                service.onBind(new Intent()));

        AudioPlayerManager player = AudioPlayerManager.getInstance();
        player.addListener(new AudioPlayerManager.AudioPlayerListener() {
            @Override public void onTrackCompleted() { heard.add("completed"); }
            @Override public void onPlayPaused() { heard.add("paused"); }
            @Override public void onAudioPageClick() { }
            @Override public void onProgressUpdate() { heard.add("playing"); }
            @Override public void onBuffering() { heard.add("buffering"); }
        });
        player.play(url);
        awaitHeard("playing");
        assertTrue(player.isActive());
        assertTrue(service.isPrepared());
        assertEquals(url, player.getCurrentUrl());

        ShadowMediaPlayer media = Shadow.extract(shadowField(service));
        media.invokeCompletionListener();
        awaitHeard("completed");
        assertFalse(player.isActive());
        assertTrue(heard.contains("buffering"));
        assertEquals("completed", heard.get(heard.size() - 1));
    }

    private void awaitHeard(String what) throws InterruptedException {
        // Tries at most 300 rounds of idling the main looper and sleeping 10 ms, about three
        // seconds. On timeout it returns without failing, and the assertions that follow then
        // fail.
        for (int i = 0; i < 300 && !heard.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Object shadowField(MediaPlayerService service) throws Exception {
        java.lang.reflect.Field field = MediaPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return field.get(service);
    }
}
