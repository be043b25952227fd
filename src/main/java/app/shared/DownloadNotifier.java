package app.shared;

import android.content.Context;
import android.os.Bundle;

import app.core.PlaybackController;

import com.netease.cartoonreader.update.DownloadApkService;

/**
 * The notification of an app's apk download (the apk download's, as for the new version): its
 * progress, and after a failure one that starts DownloadApkService again when tapped.
 */
public final class DownloadNotifier {
    private DownloadNotifier() {
    }

    public static void showProgress(Context context, int progress, long total, String name, String version) {
        PlaybackController.showProgress(context, progress, total, name + " " + version);
    }

    public static void dismiss() {
        PlaybackController.dismissProgress();
    }

    public static void showRetry(Context context, Bundle extras, String name) {
        PlaybackController.retry(context, DownloadApkService.buildIntentFromBundle(context, extras), name);
    }
}
