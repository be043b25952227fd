/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here. */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's message service. 뒯 hands it an intent that a push receiver got; with no Xiaomi push
 * service on the device there is no message to read, so the service stops once it has the intent.
 */
public class PushMessageHandler extends Service {

    public static void 뒯(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
