/*
 * Runnable that cancels download notifications, then asks ActivityManager to kill background
 * processes under the app's own package name.
 */
package com.netease.cartoonreader.app;

import android.app.ActivityManager;
import android.content.Context;

import com.netease.cartoonreader.dialog.NotificationHelper;

class ProcessKiller implements Runnable {
    final NEComicApp app;

    ProcessKiller(NEComicApp app) {
        this.app = app;
    }

    public void run() {
        NotificationHelper.cancelDownloadNotifications();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(app.getPackageName());
    }

}
