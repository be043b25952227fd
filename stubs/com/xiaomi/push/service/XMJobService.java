/* Stand-in for the Xiaomi push SDK (com.xiaomi.push), which cannot be had here. */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** One of the SDK's services; with no Xiaomi push server to connect to it stops once started. */
public class XMJobService extends Service {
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
