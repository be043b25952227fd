/*
 * Downloads an update APK in a background IntentService and hands the finished file to
 * ApkInstallHelpActivity. Callers build the start intent with startDownload or
 * buildDownloadIntent, which store the URL, version and name as extras under encoded keys.
 * onHandleIntent reads the same keys back and builds the path downloadDir/name/version.apk. If
 * that file already exists, the service opens the installer and does not download. Otherwise
 * DownloadRequest streams into the file, updating a progress notification. On failure, a retry
 * notification receives the original extras, and buildIntentFromBundle can turn those extras back
 * into a start intent.
 */
package com.netease.cartoonreader.update;

import app.core.AppContext;
import app.shared.AppUtils;
import app.shared.DownloadCallback;
import app.shared.DownloadError;
import app.shared.DownloadFile;
import app.shared.DownloadNotifier;
import app.shared.DownloadRequest;
import app.shared.MainHandler;
import app.shared.NonNullArg;
import app.shared.ProgressListener;
import app.shared.StringCipher;
import app.shared.ThreadMode;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cartoonreader.activity.ApkInstallHelpActivity;

import java.io.File;
import java.io.IOException;

public class DownloadApkService extends IntentService {

    //下载apk更新包
    public static void startDownload(Context context, String downloadUrl, String version, String name) {
        // If any argument is empty, the request is dropped without starting the service.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(version) || TextUtils.isEmpty(name)) {
            return;
        }
        context.startService(buildDownloadIntent(context, downloadUrl, version, name));
    }

    @NonNullArg
    public static Intent buildIntentFromBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtras(bundle);
        return intent;
    }


    @NonNullArg
    public static Intent buildDownloadIntent(Context context, String downloadUrl, String version, String name) {
        Intent intent = new Intent(context, DownloadApkService.class);
        intent.putExtra(StringCipher.decode(new byte[]{}), version);
        intent.putExtra(StringCipher.decode(new byte[]{}), downloadUrl);
        intent.putExtra(StringCipher.decode(new byte[]{}), name);
        return intent;
    }

    public DownloadApkService() {
        // The decoded string is the worker thread name that IntentService requires.
        super(StringCipher.decode(new byte[]{}));
    }

    @Override
    protected void onHandleIntent(@NonNullArg Intent intent) {
        final String downloadUrl = intent.getStringExtra(StringCipher.decode(new byte[]{}));
        final String version = intent.getStringExtra(StringCipher.decode(new byte[]{}));
        final String name = intent.getStringExtra(StringCipher.decode(new byte[]{}));

        // String.valueOf turns a null directory into the text "null", so path building below never
        // meets a null.
        final String downloadDir = String.valueOf(AppUtils.getDownloadDir(AppContext.get()));
        final String filePath = downloadDir + "/" + name + "/" + version + ".apk";
        // The name and version come from the intent, so a value such as "../x" could point outside
        // the download folder. The canonical-path check below rejects such a path.
        if (!isInsideDir(downloadDir, filePath)) {
            return;
        }
        final DownloadFile file = new DownloadFile(filePath);
        // A file from an earlier run is reused. If opening the installer throws, the code falls
        // through and downloads the file again into the same path.
        if (file.getFile().exists()) {
            try {
                openInstaller(filePath);
                return;
            } catch (Exception e) {
                //ignore
            }
        }
        new DownloadRequest<>().url(downloadUrl).into(file)
                .listener(new ProgressListener() {
                    // The last percentage shown. It lets the listener skip repeat notifications,
                    // so at most one update is posted for each whole percent.
                    private int lastProgress;

                    @Override
                    public void onProgress(long progress, long total, boolean isDone) {
                        // Progress is scaled to a whole percent using long arithmetic before the
                        // cast. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int currentProgress = (int) ((progress * 100) / total);
                        if (lastProgress == currentProgress) {
                            return;
                        }
                        lastProgress = currentProgress;
                        DownloadNotifier.showProgress(AppContext.get(), currentProgress, total, name, version);
                    }
                })
                .on(ThreadMode.BACKGROUND)
                .start(new DownloadCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleFile((File) result);
                    }

                    @Override
                    public void onFailure(Object error) {
                        handleError((DownloadError) error);
                    }

                    public void handleFile(File file) {
                        // The installer is opened with the computed filePath rather than the File
                        // passed to the callback, then the progress notification is removed.
                        openInstaller(filePath);
                        DownloadNotifier.dismiss();
                    }

                    public void handleError(DownloadError e) {
                        // The retry notification is posted on the main thread after 500 ms. It is
                        // given the intent's original extras, so a retry can rebuild the same
                        // request.
                        MainHandler.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DownloadNotifier.showRetry(AppContext.get(), intent.getExtras(), name);
                            }
                        }, 500);
                    }
                });
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is appended to the base before comparing. Without it, "/data/dl2/a.apk"
            // would pass as inside "/data/dl". Any IOException from resolving the paths counts as
            // outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void openInstaller(@NonNullArg String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ApkInstallHelpActivity.start(this, filePath);
    }

}
