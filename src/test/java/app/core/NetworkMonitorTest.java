/*
 * Drives the shared NetworkMonitor with simulated connectivity broadcasts under Robolectric. It
 * checks both the monitor's connected state and the order in which its listeners hear the changes.
 * The test registers the monitor on the application and adds a recording listener straight to its
 * listeners list. It then switches the shadow ConnectivityManager's active network from
 * disconnected to connected, sending a broadcast after each change.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    @Test
    public void connectivityBroadcastsReachTheListenersAsOnlineOrOffline() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        monitor.register(app);
        List<String> events = new ArrayList<>();
        monitor.listeners.add(new NetworkListener() {
            @Override
            public void onConnected(NetworkInfo info) {
                events.add("online");
            }

            @Override
            public void onDisconnected(NetworkInfo info) {
                events.add("offline");
            }
        });

        // The shadow's active network is set before the broadcast, since isConnected is checked
        // against what the manager reports once the broadcast has been handled.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it is what makes the receiver run
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.isConnected());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.isConnected());

        // One event per broadcast, in broadcast order: the disconnect first, then the connect.
        assertEquals(List.of("offline", "online"), events);
    }
}
