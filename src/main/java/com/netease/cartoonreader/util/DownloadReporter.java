package com.netease.cartoonreader.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.push.core.entity.UnityPushMsg;

/**
 * A push message as the user sees it: a notification with its text, which opens the screen that
 * routes to the message's content.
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
}
