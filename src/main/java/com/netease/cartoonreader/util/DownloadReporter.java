package com.netease.cartoonreader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.Formatter;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.dialog.NotificationHelper;
import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.cartoonreader.update.DownloadOtherAppService;
import com.netease.push.core.entity.UnityPushMsg;

/**
 * A push message as the user sees it: a notification with its text, which opens the screen that
 * routes to the message's content; and the notification of an offered app's download (id 258).
 */
public final class DownloadReporter {

    static final String CHANNEL_PUSH = "push";
    /** NotifyEntryActivity, which routes a clicked message, and the extras it reads. */
    static final String NOTIFY_ENTRY = "com.netease.cartoonreader.activity.NotifyEntryActivity";
    static final String EXTRA_PUSH_CONTENT = "pushContent";
    static final String EXTRA_UNITY_PUSH_MSG = "unityPushMsg";

    private DownloadReporter() {
    }

    /** The intent that a click on the message opens: NotifyEntryActivity with the content and the message. */
    public static Intent createClickIntent(Context context, PushContent data, UnityPushMsg msg) {
        return new Intent().setClassName(context, NOTIFY_ENTRY)
                .putExtra(EXTRA_PUSH_CONTENT, data)
                .putExtra(EXTRA_UNITY_PUSH_MSG, (java.io.Serializable) msg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Shows the message's text (h) under the app's name, one notification per message id. */
    public static void showNotification(Context context, PushContent data, UnityPushMsg msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_PUSH,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_PUSH);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = data.id != null ? data.id.hashCode() : (int) data.i;
        PendingIntent click = PendingIntent.getActivity(context, id, createClickIntent(context, data, msg),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.wh)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(data.h)
                .setContentIntent(click)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /** The notification of an offered app's apk download. */
    static final int NOTIFY_OTHER_APP = 258;
    static final String CHANNEL_DOWNLOAD = "download";

    /** The download's notification is done with: it goes. */
    public static void reportEvent(int notifyId) {
        NotificationHelper.cancel(notifyId);
    }

    /** Shows how much of the app's apk has come (title: the app's name and version). */
    public static void reportProgress(Context context, int status, long bytesSoFar, String title, String logo) {
        notifyDownload(context, downloadBuilder(context).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(Formatter.formatFileSize(context, bytesSoFar))
                .setProgress(0, 0, true).setOngoing(true));
    }

    /** Tells that the app's download failed; a tap starts it again. */
    public static void reportFailure(Context context, String appId, String name, String version, String url, String logo) {
        PendingIntent retry = PendingIntent.getService(context, NOTIFY_OTHER_APP,
                DownloadOtherAppService.createIntent(context, appId, name, version, url, logo),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifyDownload(context, downloadBuilder(context).setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(context.getString(R.string.common_download_fail))
                .setContentText(name)
                .setContentIntent(retry).setAutoCancel(true));
    }

    private static Notification.Builder downloadBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_DOWNLOAD,
                context.getString(R.string.downloading_downloading), NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_DOWNLOAD);
    }

    private static void notifyDownload(Context context, Notification.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_OTHER_APP, builder.build());
    }
}
