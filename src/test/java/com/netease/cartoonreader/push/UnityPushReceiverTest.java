/*
 * Sends the push library's notification-click broadcast carrying a UnityPushMsg and runs the main
 * looper so the app's receiver handles it. It then checks that the next started activity is
 * NotifyEntryActivity, carrying a PushContent built from the message's ext string.
 */
package com.netease.cartoonreader.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.receiver.BasePushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A tap on a push notification, broadcast as the push library does, opens the app's notification entry with the push. */
@RunWith(RobolectricTestRunner.class)
public class UnityPushReceiverTest {

    @Test
    public void notificationClickOpensTheEntryScreenWithThePushContent() {
        Application app = RuntimeEnvironment.getApplication();
        // The ext string is JSON whose id and h fields come back as PushContent.id and
        // PushContent.h below.
        UnityPushMsg msg = new UnityPushMsg(UnityPushMsg.newBuilder().setMsgId("m5").setServerType(1)
                .setExtStr("{\"id\":\"n5\",\"a\":3,\"h\":\"Tide 12 is out\"}"));
        // setPackage keeps the broadcast inside this app, and the message travels as a Parcelable
        // extra under EXTRA_MESSAGE.
        app.sendBroadcast(new Intent(BasePushReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra(BasePushReceiver.EXTRA_MESSAGE, (Parcelable) msg));
        // Robolectric delivers the broadcast on the main looper, so the looper is idled before
        // looking for the started activity.
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.netease.cartoonreader.activity.NotifyEntryActivity", opened.getComponent().getClassName());
        PushContent content = (PushContent) opened.getSerializableExtra("pushContent");
        assertEquals("n5", content.id);
        assertEquals("Tide 12 is out", content.h);
    }
}
