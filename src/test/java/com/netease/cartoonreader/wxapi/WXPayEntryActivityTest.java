/*
 * Checks, under Robolectric, that the WeChat payment entry screen turns each SDK answer into one
 * WXPayResultEvent on the app's EventBus and then closes. The Results subscriber is registered
 * before each test and removed after it, so the events the screens post land in its list in the
 * order the answers were given.
 */
package com.netease.cartoonreader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.core.EventBus;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valtazo.util.WXPayResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Subscriber that the bus calls with each payment event; it keeps only the event's result
     * value.
     */
    public static class Results {
        final List<Integer> results = new ArrayList<>();

        public void onEventMainThread(WXPayResultEvent event) {
            results.add(event.result);
        }
    }

    private final Results bus = new Results();

    @Before
    public void listen() {
        EventBus.register(bus);
    }

    @After
    public void stop() {
        EventBus.unregister(bus);
    }

    /** WeChat's answer to a payment, as its SDK hands it to the entry screen. */
    private static BaseResp answer(int errCode) {
        // An anonymous subclass is enough here, since the screen only needs a response with a type
        // and an error code; the type value is returned as it stands.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void weChatsAnswerEndsThePaymentAndTheScreen() {
        // Each pass builds a new screen and gives it one answer, so three passes should yield
        // exactly three events.
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
            // resolveActivity returns null when the activity is missing from the manifest, so this
            // line also fails if the entry is absent, not only if it is unexported.
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
            WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
            screen.onResp(answer(errCode));
            assertTrue(screen.isFinishing());
        }
        // The events follow answer order: ERR_OK gives 1, ERR_USER_CANCEL gives 3 and ERR_COMM
        // gives 2.
        assertEquals(List.of(1, 3, 2), bus.results);
    }
}
