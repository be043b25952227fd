/*
 * Checks ActionLogManager's upload path against two local ActionCollector endpoints, one of which
 * is chosen through a system property that HttpConnector reads. Actions given to the manager are
 * stored in ActionLogDatabase, and an upload sends the stored rows to the chosen collector. When
 * the collector built with a different key records none of them, the rows stay and are sent with
 * the next upload to the matching collector, after which the store is empty. stopCollectors clears
 * the property and stops both collectors and the manager so the next test starts fresh.
 */
package com.netease.eventstatis;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.netease.eventstatis.collector.ActionCollector;
import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.database.ActionLogDatabase;
import com.netease.eventstatis.net.HttpConnector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionLogManagerTest {
    /**
     * Shared by the manager and the collector that should accept uploads; only the match between
     * them matters.
     */
    private static final String KEY = "0123456789abcdef";
    private ActionCollector collector;
    private ActionCollector otherKeyCollector;

    @After
    public void stopCollectors() {
        System.clearProperty(HttpConnector.COLLECTOR_PROPERTY);
        collector.stop();
        otherKeyCollector.stop();
        ActionLogManager.INSTANCE.quit();
    }

    private static ActionLog action(String eventId) {
        ActionLog log = new ActionLog();
        log.setEventId(eventId);
        // Time, category and key values are fixed, so the actions differ only by eventId and order
        // can be read from it.
        log.setTime(1700000000000L);
        log.setCategory("reader");
        log.setKeyValues("{\"comic\":\"12\"}");
        return log;
    }

    @Test
    public void storedActionsGoToTheCollectorAndLeaveTheStoreOnlyWhenAccepted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        collector = new ActionCollector(KEY);
        otherKeyCollector = new ActionCollector("fedcba9876543210");
        ActionLogManager manager = ActionLogManager.INSTANCE;
        manager.init(context, false, "comic", KEY, new JSONObject().put("os", "android"));

        // Points uploads at the collector whose key differs from the manager's.
        System.setProperty(HttpConnector.COLLECTOR_PROPERTY, otherKeyCollector.address());
        manager.onAddActionLog(action("open"));
        manager.onAddActionLog(action("read"));
        manager.onUploadActionLog();
        assertEquals(0, otherKeyCollector.actions().size());
        // Both rows survive the refused upload.
        assertEquals(2, ActionLogDatabase.query(context, 50).size());

        System.setProperty(HttpConnector.COLLECTOR_PROPERTY, collector.address());
        manager.onAddActionLog(action("close"));
        manager.onUploadActionLog();
        // The two held rows go out with the new one, open first, so upload order follows the order
        // of adding.
        assertEquals(3, collector.actions().size());
        assertEquals("open", collector.actions().get(0).getString("eventId"));
        assertEquals("12", collector.actions().get(2).getJSONObject("keyValues").getString("comic"));
        // Once the collector has accepted the batch, the store is empty.
        assertEquals(0, ActionLogDatabase.query(context, 50).size());
    }
}
