/*
 * Robolectric tests of the push receivers. Each feeds an intent shaped like a push channel's to a
 * receiver's onReceive, then inspects what the app broadcast or shows as a notification. HZ
 * messages arrive as JSON array text under "message"; each entry has a msgId and a message object
 * whose content field is itself JSON text. PushConfig's filter is a static switch and MsgCache
 * keeps what it has seen, so the tests that turn the filter on restore both in finally. The Xiaomi
 * and Huawei cases check start-up without keys and the Huawei pass-through.
 */
package com.netease.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.push.core.PushConfig;
import com.netease.push.core.cache.MsgCache;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.receiver.BasePushReceiver;
import com.netease.push.huawei.HuaweiPushReceiver;
import com.netease.push.hz.HzPushReceiver;
import com.netease.push.xiaomi.XiaomiPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The broadcasts the application has sent, oldest first. Robolectric gives every test a fresh
     * application, so the list starts empty.
     */
    private List<Intent> sent() {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void hzMessageReachesTheAppWithTopicAndAlertInItsContent() throws Exception {
        // The content string holds unityPushId "u9" and a, while topic and alert sit outside it.
        Intent intent = new Intent()
                .putExtra("topic", "comic_update")
                .putExtra("message", "[{\"msgId\":\"m1\",\"message\":{\"content\":\"{\\\"a\\\":20,\\\"unityPushId\\\":\\\"u9\\\"}\",\"alert\":\"new chapter\"}}]");
        new HzPushReceiver().onReceive(app, intent);

        // The newest broadcast is the one this message produced.
        Intent out = sent().get(sent().size() - 1);
        assertEquals(BasePushReceiver.ACTION_MESSAGE, out.getAction());
        UnityPushMsg msg = out.getParcelableExtra(BasePushReceiver.EXTRA_MESSAGE);
        assertEquals("m1", msg.getMsgId());
        assertEquals("u9", msg.getUnityPushId());
        assertEquals("comic_update", msg.getTopic());
        // The pass-through text is JSON with the outer topic and alert copied into it.
        JSONObject content = new JSONObject(msg.getPassThroughMsg());
        assertEquals("comic_update", content.getString("topic"));
        assertEquals("new chapter", content.getString("alert"));
    }

    @Test
    public void hzMessageIsShownAsANotificationByTheApp() {
        Intent intent = new Intent()
                .putExtra("message", "[{\"msgId\":\"m2\",\"message\":{\"content\":\"{\\\"id\\\":\\\"n1\\\",\\\"a\\\":20}\",\"alert\":\"new chapter\"}}]");
        new HzPushReceiver().onReceive(app, intent);
        // The notification is looked for only after the main looper has run what was queued on it.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("new chapter", Shadows.shadowOf(shown).getContentText());
    }

    @Test
    public void messageThatStopsDownloadsShowsNothing() {
        // Same shape as the message above but with a set to 30; no notification may follow.
        Intent intent = new Intent()
                .putExtra("message", "[{\"msgId\":\"m3\",\"message\":{\"content\":\"{\\\"a\\\":30}\",\"alert\":\"stop\"}}]");
        new HzPushReceiver().onReceive(app, intent);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void withTheFilterOnAMessageArrivingTwiceIsHandledOnce() {
        PushConfig.setFilterEnabled(true);
        try {
            Intent intent = new Intent().putExtra("topic", "t")
                    .putExtra("message", "[{\"msgId\":\"same\",\"message\":{\"content\":\"{\\\"a\\\":1}\"}}]");
            // The same intent, with msgId "same", delivered twice must give only one broadcast.
            new HzPushReceiver().onReceive(app, intent);
            new HzPushReceiver().onReceive(app, intent);
            assertEquals(1, sent().size());
        } finally {
            // Reset in finally so the static switch and the cache of seen messages do not carry
            // into other tests.
            PushConfig.setFilterEnabled(false);
            MsgCache.clear(app);
        }
    }

    @Test
    public void withTheFilterOnTwoDifferentMessagesWithoutAPushIdBothGetThrough() {
        PushConfig.setFilterEnabled(true);
        try {
            new HzPushReceiver().onReceive(app, new Intent().putExtra("topic", "t")
                    .putExtra("message", "[{\"msgId\":\"a\",\"message\":{\"content\":\"{\\\"a\\\":1}\"}}]"));
            new HzPushReceiver().onReceive(app, new Intent().putExtra("topic", "t")
                    .putExtra("message", "[{\"msgId\":\"b\",\"message\":{\"content\":\"{\\\"a\\\":1}\"}}]"));
            // Neither entry has a unityPushId, yet msgIds "a" and "b" are not taken for each
            // other.
            assertEquals(2, sent().size());
        } finally {
            PushConfig.setFilterEnabled(false);
            MsgCache.clear(app);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void xiaomiChannelWithoutItsAppKeysRefusesToStart() {
        // No Xiaomi app id or key was saved, so initContext is expected to throw.
        new XiaomiPushClient().initContext(app);
    }

    @Test
    public void hzMessageThatIsNoJsonArrayIsDropped() {
        // Text that is not a JSON array, and a missing message extra, are both dropped without a
        // broadcast or an exception.
        new HzPushReceiver().onReceive(app, new Intent().putExtra("topic", "t").putExtra("message", "not json"));
        new HzPushReceiver().onReceive(app, new Intent().putExtra("topic", "t"));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void huaweiPassThroughReachesTheAppWithItsContentAsExtStr() {
        // The Huawei payload is the UTF-8 bytes of JSON whose content field holds another JSON
        // text.
        byte[] data = "{\"content\":\"{\\\"topic\\\":\\\"t7\\\",\\\"a\\\":7}\"}".getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(HuaweiPushReceiver.ACTION_MESSAGE).putExtra("msg_data", data);
        new HuaweiPushReceiver().onReceive(app, intent);

        Intent out = sent().get(sent().size() - 1);
        UnityPushMsg msg = out.getParcelableExtra(BasePushReceiver.EXTRA_MESSAGE);
        // The Huawei path is expected to set server type 2 and to take the topic from the inner
        // content.
        assertEquals(2, msg.getServerType());
        assertEquals("t7", msg.getTopic());
        // extStr is the inner content exactly as sent, without its outer wrapper.
        assertEquals("{\"topic\":\"t7\",\"a\":7}", msg.getExtStr());
    }
}
