package com.netease.cartoonreader.dialog;

import android.app.NotificationManager;
import android.content.Context;

import app.core.AppContext;

/**
 * The app's notifications.
 */
public class NotificationHelper {

    /** Removes every notification the app shows, as the account signs out. */
    public static void cancelAll() {
        Context context = AppContext.getContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    /** Removes the download progress notification (id 257, the apk download's), as the app exits. */
    public static void cancelDownloadNotifications() {
        cancel(257);
    }

    /** Removes the notification shown under the given id. */
    public static void cancel(int id) {
        Context context = AppContext.getContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }
}
