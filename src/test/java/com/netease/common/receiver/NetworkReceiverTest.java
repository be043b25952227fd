/*
 * Drives NetworkReceiver by hand. connect() sets the shadow ConnectivityManager's active network,
 * delivers a connectivity broadcast and drains the main looper so that the events the receiver
 * posts reach their subscribers. The first test listens on the EventBus through Screen and checks
 * which events each change sends and how ComicStateManager's mobile-allowed flag moves. The second
 * test checks that an open WifiTransferActivity reacts when the network leaves wifi.
 * ComicStateManager is a singleton whose state carries from one connect() to the next, so the
 * order of the steps matters.
 */
package com.netease.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.core.EventBus;

import com.app.event.BooleanEvent;
import com.app.event.NetworkStateEvent;
import com.app.event.RefreshEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.WifiTransferActivity;
import com.netease.cartoonreader.manager.ComicStateManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    /**
     * Records every event in one list so that the order across the three event types can be
     * compared: "net" plus the state number, "refresh", or the BooleanEvent's value.
     */
    public static class Screen {
        final List<Object> heard = new ArrayList<>();

        public void onEventMainThread(NetworkStateEvent event) {
            heard.add("net" + event.state);
        }

        public void onEventMainThread(RefreshEvent event) {
            heard.add("refresh");
        }

        public void onEventMainThread(BooleanEvent event) {
            heard.add(event.value);
        }
    }

    @Test
    public void aNetworkChangeTellsTheScreensAndMobileDataIsHandledOncePerMinute() {
        Context context = RuntimeEnvironment.getApplication();
        Screen screen = new Screen();
        EventBus.register(screen);
        // Starting with mobile not allowed shows that a wifi connection turns the flag on, as the
        // assertion after connect checks.
        ComicStateManager.getInstance().setMobileAllowed(false);
        connect(context, ConnectivityManager.TYPE_WIFI);
        // Wifi yields state 2, then a refresh, then a false BooleanEvent, in that order.
        assertEquals(List.of("net2", "refresh", false), screen.heard);
        assertTrue(ComicStateManager.getInstance().isMobileAllowed());

        screen.heard.clear();
        // With the manager set active, the first mobile connection yields state 1, a refresh and a
        // true BooleanEvent.
        ComicStateManager.getInstance().setActive(true);
        connect(context, ConnectivityManager.TYPE_MOBILE);
        assertEquals(List.of("net1", "refresh", true), screen.heard);
        screen.heard.clear();
        // A second mobile change straight after yields only the state event, so the refresh and
        // the BooleanEvent are not repeated for a quick repeat of the same network.
        connect(context, ConnectivityManager.TYPE_MOBILE);
        assertEquals(List.of("net1"), screen.heard);
        EventBus.unregister(screen);
    }

    @Test
    public void theWifiTransferScreenStopsWhenTheNetworkLeavesWifi() {
        Context context = RuntimeEnvironment.getApplication();
        // The storage permission is granted before the screen is built, so its setup runs with
        // that permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.core.AppPermissions.STORAGE);
        WifiTransferActivity screen = Robolectric.buildActivity(WifiTransferActivity.class).setup().get();
        // Hiding the warning layout first means its later visibility can only come from the mobile
        // connection.
        screen.findViewById(R.id.wifi_disable_layout).setVisibility(View.GONE);
        connect(context, ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_disable_layout).getVisibility());
    }

    private static void connect(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected, available network of the given type with subtype 0, which is what the
        // receiver reads back through the ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        new NetworkReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver's results reach subscribers through the main looper, so without idling it
        // the assertions would run before delivery.
        ShadowLooper.idleMainLooper();
    }
}
