/*
 * Sends the push library's receive-message broadcast under Robolectric. It checks that receiving
 * it starts the library's PushMessageHandler service with the same action and extras.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiver2Test {
    @Test
    public void pushBroadcastIsHandedToTheMessageServiceWithItsActionAndExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", "hello");
        app.sendBroadcast(broadcast);
        // Delivery happens on the main looper, so it is idled before the test looks for the
        // started service.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // The service intent names PushMessageHandler explicitly and carries the broadcast's
        // action and its key_message extra unchanged.
        assertEquals(PushMessageHandler.class.getName(), started.getComponent().getClassName());
        assertEquals("com.xiaomi.mipush.RECEIVE_MESSAGE", started.getAction());
        assertEquals("hello", started.getStringExtra("key_message"));
    }
}
