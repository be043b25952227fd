/* Stand-in for the bilibili neuron statistics SDK's remote service base, which cannot be had here. */
package com.bilibili.lib.neuron.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service other processes hand their statistics events to. With no statistics collector of the SDK's
 * own here, it offers no binder and stops when started.
 */
public class BaseRemoteService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
