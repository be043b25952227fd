/*
 * Checks the phone-state receiver. The shadow TelephonyManager is given a call state and a
 * phone-state broadcast is sent. Only the ringing state leads to a PhoneRingEvent, with ringing
 * true, on the event bus; off-hook and idle lead to none.
 */
package com.netease.cartoonreader.view.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.core.EventBus;

import com.valtazo.util.PhoneRingEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneBroadcastReceiverTest {

    public static class Subscriber {
        final List<PhoneRingEvent> events = new ArrayList<>();

        public void onEvent(PhoneRingEvent event) {
            events.add(event);
        }
    }

    private final Subscriber subscriber = new Subscriber();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.unregister(subscriber);
    }

    /**
     * The broadcast itself carries no state extra, so the state is set on the shadow telephony
     * manager first. The looper is then idled so the receiver has run before the caller asserts.
     */
    private void callStateBroadcast(int state) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRingingPhonePostsARingEvent() {
        callStateBroadcast(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, subscriber.events.size());
        assertTrue(subscriber.events.get(0).ringing);
    }

    @Test
    public void offHookAndIdlePostNothing() {
        callStateBroadcast(TelephonyManager.CALL_STATE_OFFHOOK);
        // Both states are sent in one test, so an empty list shows that neither one produced an
        // event.
        callStateBroadcast(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(subscriber.events.isEmpty());
    }
}
