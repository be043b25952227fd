/*
 * Checks that the headset receiver turns the "state" extra of ACTION_HEADSET_PLUG broadcasts into
 * HeadsetPlugEvent posts on the event bus, in send order: 1 gives plugged true and 0 gives false.
 * A subscriber registered before each test and removed after it collects the flags.
 */
package com.netease.cartoonreader.view.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.core.EventBus;

import com.valtazo.util.HeadsetPlugEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

    public static class Subscriber {
        final List<Boolean> plugged = new ArrayList<>();

        public void onEvent(HeadsetPlugEvent event) {
            plugged.add(event.plugged);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void listen() {
        EventBus.register(subscriber);
    }

    @After
    public void stop() {
        EventBus.unregister(subscriber);
    }

    @Test
    public void headsetBroadcastsPostWhetherAHeadsetIsIn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Robolectric delivers sent broadcasts through the main looper, so it is idled once before
        // the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, false), subscriber.plugged);
    }
}
