/*
 * Opens QQPayCallBackActivity with intents carrying QQ's payment answer and checks that it
 * finishes and posts a QQPayResultEvent. A Results listener registered on ObjectRegistry records
 * each event's result. It is registered before each test and unregistered after, so its list holds
 * only that test's results, in order.
 */
package com.netease.cartoonreader.thirdaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.core.ObjectRegistry;

import com.valtazo.util.QQPayResultEvent;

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
public class QQPayCallBackActivityTest {
    public static class Results {
        /**
         * Results in the order the events arrive, read by the asserts.
         */
        final List<Integer> results = new ArrayList<>();

        public void onEventMainThread(QQPayResultEvent event) {
            results.add(event.result);
        }
    }

    private final Results bus = new Results();

    @Before
    public void listen() {
        ObjectRegistry.register(bus);
    }

    @After
    public void stop() {
        ObjectRegistry.unregister(bus);
    }

    private QQPayCallBackActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so it handles its intent
        // before the test looks at it.
        return Robolectric.buildActivity(QQPayCallBackActivity.class, intent).setup().get();
    }

    @Test
    public void qqsAnswerEndsThePaymentAndTheScreen() {
        Intent cancelled = new Intent(RuntimeEnvironment.getApplication(), QQPayCallBackActivity.class)
                .putExtra("errCode", -1).putExtra("errMsg", "cancelled").putExtra("orderId", "o1");
        // errCode -1 with "cancelled" is reported as result 3, as the final assert shows.
        assertTrue(open(cancelled).isFinishing());

        // The copy keeps errMsg and orderId and changes only errCode to -5, which is reported as
        // 2.
        Intent refused = new Intent(cancelled).putExtra("errCode", -5);
        assertTrue(open(refused).isFinishing());

        assertEquals(List.of(3, 2), bus.results);
    }

    @Test
    public void anIntentWithoutAnAnswerCountsAsFailed() {
        // With no extras at all the activity still finishes and reports 2, the same result as the
        // refused answer.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), QQPayCallBackActivity.class)).isFinishing());
        assertEquals(List.of(2), bus.results);
    }
}
