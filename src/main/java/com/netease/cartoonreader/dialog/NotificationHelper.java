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

    /** The notification of the topic's audio that plays (id 514), which opens the topic again. */
    public static void showAudio(Context context, String title, String intro, String topicId) {
        android.content.Intent intent = context instanceof android.app.Activity
                ? new android.content.Intent(((android.app.Activity) context).getIntent()) : new android.content.Intent();
        android.app.PendingIntent content = android.app.PendingIntent.getActivity(context, 514, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new androidx.core.app.NotificationCompat.Builder(context, "audio")
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(title).setContentText(intro)
                .setContentIntent(content).setOngoing(true).build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new android.app.NotificationChannel("audio",
                    context.getString(com.netease.cartoonreader.R.string.topic_audio_channel), NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(514, notification);
    }
}
