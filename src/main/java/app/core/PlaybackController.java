package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.update.UpdateVersionService;

/**
 * The notification of the new version's download (id 257, the apk download's): its progress while
 * it loads, and after a failure one that starts the download again when tapped.
 */
public final class PlaybackController {

    private static final int ID = 257;
    private static final String CHANNEL = "update";

    private PlaybackController() {
    }

    public static void showProgress(Context context, int progress, long total, String versionName) {
        notify(context, builder(context).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.downloading_downloading))
                .setContentText(versionName + " " + progress + "%")
                .setSubText(Formatter.formatFileSize(context, total))
                .setProgress(100, progress, false).setOngoing(true));
    }

    public static void dismissProgress() {
        com.netease.cartoonreader.dialog.NotificationHelper.cancel(ID);
    }

    /** Tells that the download failed; a tap starts it again with the same extras. */
    public static void retryDownload(Context context, Bundle extras) {
        retry(context, UpdateVersionService.createIntentFromBundle(context, extras), null);
    }

    /** Tells that the download of name failed; a tap starts the service again with the intent. */
    public static void retry(Context context, Intent service, @Nullable String name) {
        PendingIntent retry = PendingIntent.getService(context, ID, service,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(context, builder(context).setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(context.getString(R.string.common_download_fail)).setSubText(name)
                .setContentText(context.getString(R.string.state_retry))
                .setContentIntent(retry).setAutoCancel(true));
    }

    private static NotificationCompat.Builder builder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.downloading_downloading), NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(ID, builder.build());
    }
}
