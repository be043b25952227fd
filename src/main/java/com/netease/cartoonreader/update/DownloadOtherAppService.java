/*
 * Downloads an APK from the URL carried in the starting intent, moves it into the app's download
 * directory under the given name, and opens the system installer for it. start and createIntent
 * pack the six values as string extras, and onHandleIntent reads them back on the IntentService
 * worker thread. onHandleIntent drops any name whose resolved path would leave the download
 * directory, then hands the URL to HttpDownloader. The callback's three methods share the
 * downloadDone flag: onSuccess and onFailure set it, and onProgress then stops posting progress. A
 * failed download and a failed final rename are both reported through DownloadReporter with the
 * intent's values.
 */
package com.netease.cartoonreader.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.download.DownloadStats;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DownloadReporter;
import com.netease.http.download.DownloadCallback;
import com.netease.http.download.HttpDownloader;
import app.core.ApkIntents;
import app.core.AppContext;

import java.io.File;
import java.io.IOException;

public class DownloadOtherAppService extends IntentService {
    /**
     * Extra keys written by createIntent and read by onHandleIntent, so both sides must use these
     * same constants.
     */
    private static final String EXTRA_APK_NAME = "extra_apk_name";
    private static final String EXTRA_APK_URL = "extra_apk_url";
    private static final String EXTRA_APK_APPID = "extra_apk_appid";
    private static final String EXTRA_APK_VER = "extra_apk_ver";
    private static final String EXTRA_APK_LOGO = "extra_apk_logo";

    /**
     * Cleared before each download and set once onSuccess or onFailure runs; onProgress checks it
     * so that late progress updates are dropped after the outcome is known.
     */
    private boolean downloadDone;

    public static void start(final Context context, String appID, String apkName, String version,
                             String url, String logo) {
        context.startService(createIntent(context, appID, apkName, version, url, logo));
    }

    /**
     * Builds the explicit intent without starting it, so a caller can hand it elsewhere; start
     * simply passes it to startService.
     */
    @NonNull
    public static Intent createIntent(Context context, String appID, String apkName, String version,
                                      String apkUrl, String logo) {
        Intent intent = new Intent(context, DownloadOtherAppService.class);
        intent.putExtra(EXTRA_APK_APPID, appID);
        intent.putExtra(EXTRA_APK_NAME, apkName);
        intent.putExtra(EXTRA_APK_VER, version);
        intent.putExtra(EXTRA_APK_URL, apkUrl);
        intent.putExtra(EXTRA_APK_LOGO, logo);
        return intent;
    }

    public DownloadOtherAppService() {
        super("DownloadOtherAppService");
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        final String appID = intent.getStringExtra(EXTRA_APK_APPID);
        final String apkName = intent.getStringExtra(EXTRA_APK_NAME);
        final String apkUrl = intent.getStringExtra(EXTRA_APK_URL);
        final String apkVer = intent.getStringExtra(EXTRA_APK_VER);
        final String logo = intent.getStringExtra(EXTRA_APK_LOGO);
        final String downloadDirectory = String.valueOf(AppUtils.getDownloadDirectory(AppContext.getContext()));
        // apkName comes straight from the intent and may contain separators or "..", so a name
        // like "../x" resolves outside the directory and the check below ends the request before
        // anything is downloaded.
        final String apkPath = downloadDirectory + "/" + apkName
                + ".apk";
        if (!isInsideDirectory(new File(downloadDirectory), new File(apkPath))) {
            return;
        }

        downloadDone = false;
        // onSuccess receives the path where the downloader left the file, which is then renamed to
        // apkPath.
        HttpDownloader.getInstance().download(apkUrl, null, new DownloadCallback() {
            @Override
            public void onSuccess(@NonNull String path) {
                // Any file already at the target is deleted and a missing parent directory is
                // created, so that renameTo has a free target in an existing directory.
                File apk = new File(apkPath);
                if (apk.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    apk.delete();
                }
                File apkDirectory = apk.getParentFile();
                //noinspection ConstantConditions
                if (apkDirectory != null && !apkDirectory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    apkDirectory.mkdirs();
                }

                // Set before the rename, so further onProgress calls are ignored whether the move
                // succeeds or fails.
                downloadDone = true;
                Context context = AppContext.getContext();
                File tempFile = new File(path);
                // renameTo returns false instead of throwing, for example across file systems, and
                // that case is reported as a failure. On success both stats are recorded, but the
                // installer starts only if ApkIntents returns an intent.
                if (tempFile.renameTo(apk)) {
                    DownloadStats.getInstance().recordDownloadStart(appID, apkVer);
                    Intent installIntent = ApkIntents.createInstallIntent(apkPath);
                    if (installIntent != null) {
                        DownloadStats.getInstance().recordInstallStart(appID, apkVer);
                        context.startActivity(installIntent);
                        DownloadReporter.reportEvent(258);
                    }
                } else {
                    DownloadReporter.reportFailure(context, appID, apkName, apkVer, apkUrl, logo);
                }
            }

            @Override
            public void onFailure(String url, int errCode) {
                // The url and errCode arguments are not used; the failure is reported with the
                // values taken from the starting intent.
                downloadDone = true;
                DownloadReporter.reportFailure(AppContext.getContext(), appID, apkName, apkVer,
                        apkUrl, logo);
            }

            @Override
            public void onProgress(long totalBytes, long bytesSoFar, int errCode, int percent) {
                // Progress is labelled with apkName joined to apkVer, so "Reader" and "2.1" show
                // as "Reader2.1".
                if (!downloadDone) {
                    DownloadReporter.reportProgress(AppContext.getContext(), errCode, bytesSoFar,
                            apkName + apkVer, logo);
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is added to
     * the base so that /dl does not match /dl2/x.apk, and an IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
