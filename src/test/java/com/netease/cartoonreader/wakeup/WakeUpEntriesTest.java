package com.netease.cartoonreader.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.core.ByteStringDecoder;

import com.netease.cartoonreader.app.PMACallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Other apps wake this one through two receivers (the waking app's name is the broadcast's action) and two services (the
 * name is an extra); each hands the name to the app's statistics, whose event call the first commit leaves empty, so what
 * shows is that each is reached as the manifest declares it and takes the name through to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpEntriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bothReceiversTakeTheWakingAppsBroadcast() throws Exception {
        for (Class<? extends BroadcastReceiver> receiver : List.of(OtherMessageListener.class,
                com.netease.cartoonreader.push.OtherMessageListener.class)) {
            Intent wake = new Intent("com.example.waker").setClassName(app, receiver.getName());
            List<ResolveInfo> routed = app.getPackageManager().queryBroadcastReceivers(wake, 0);
            assertEquals(1, routed.size());
            assertEquals(receiver.getName(), routed.get(0).activityInfo.name);
            receiver.getDeclaredConstructor().newInstance().onReceive(app, wake);
        }
    }

    @Test
    public void bothServicesHandleTheWakingAppsNameAndStop() throws Exception {
        awaitHandled(PMACallBack.class, new Intent(app, PMACallBack.class).putExtra("fromPackage", "com.example.waker"));
        awaitHandled(WakeUpCallBack.class, new Intent(app, WakeUpCallBack.class)
                .putExtra(ByteStringDecoder.decode(new byte[]{}), "com.example.waker"));
    }

    private static void awaitHandled(Class<? extends IntentService> type, Intent intent) throws InterruptedException {
        IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(type.getSimpleName(), shadowOf(service).isStoppedBySelf());
    }
}
