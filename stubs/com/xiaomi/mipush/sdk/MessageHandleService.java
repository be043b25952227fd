/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here. */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's service that hands messages to the app's receiver; with no messages it stops once started. */
public class MessageHandleService extends Service {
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
