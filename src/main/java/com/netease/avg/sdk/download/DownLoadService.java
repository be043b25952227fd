/*
 * Holds one DownLoadManager in a static field: onCreate builds it only when none exists, and
 * onDestroy stops all its tasks and clears it, so getDownLoadManager returns null before creation
 * and after destruction.
 */
package com.netease.avg.sdk.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the games' download manager while the app runs; started by NTAvg, read by the game screen. */
public class DownLoadService extends Service {
    private static DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, and
        // onCreate then runs again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downLoadManager != null) {
            downLoadManager.stopAllTask();
            downLoadManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
