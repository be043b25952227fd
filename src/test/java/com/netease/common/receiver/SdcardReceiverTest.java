/*
 * Checks that the manifest routes a media-unmounted broadcast to SdcardReceiver and that handling
 * it posts a ComicSettingEvent of type 4 on the EventBus. The Settings subscriber is registered
 * only for the test's span and removed in finally, so a failed assertion does not leave it
 * listening for later tests.
 */
package com.netease.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.EventBus;

import com.valtazo.util.ComicSettingEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SdcardReceiverTest {

    /**
     * Collects the type of each ComicSettingEvent in arrival order.
     */
    public static class Settings {
        final List<Integer> heard = new ArrayList<>();

        public void onEventMainThread(ComicSettingEvent event) {
            heard.add(event.type);
        }
    }

    @Test
    public void aStorageChangeTellsTheScreensThatTheStorageChanged() {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings();
        EventBus.register(settings);
        try {
            // The intent carries a file URI because intent filters that declare a data scheme
            // match only intents that have data.
            Intent unmounted = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard"));
            // Robolectric looks up matching receivers from the manifest registrations, so this
            // checks the declaration as well as the class.
            List<BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(unmounted);
            // Only the first match is checked and used, so SdcardReceiver must come first among
            // the receivers for this intent.
            assertTrue(receivers.get(0) instanceof SdcardReceiver);
            receivers.get(0).onReceive(context, unmounted);
            // Delivery goes through the main looper; idling it before the assertion lets the event
            // arrive.
            ShadowLooper.idleMainLooper();
            assertEquals(List.of(4), settings.heard);
        } finally {
            EventBus.unregister(settings);
        }
    }
}
