/*
 * Listens to the download of an app update package. Progress is shown until the service's
 * downloadFinished flag is set by completion or error. On completion the file is moved to the
 * target APK path and kept only if its signatures match the installed app. Success starts the
 * install screen; failure shows an update-failed notice with this version, URL and description.
 */
package com.netease.cartoonreader.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.AppContext;
import com.netease.cartoonreader.dialog.ApkIntents;
import com.netease.cartoonreader.dialog.NotificationHelper;
import com.netease.http.download.DownloadListener;

import java.io.File;
import java.util.Arrays;

class UpdateDownloadCallback implements DownloadListener {
    final UpdateVersionService service;
    final String apkPath;
    final String version;
    final String url;
    final String description;

    UpdateDownloadCallback(UpdateVersionService service, String apkPath, String version, String url, String description) {
        this.service = service;
        this.apkPath = apkPath;
        this.version = version;
        this.url = url;
        this.description = description;
    }

    @Override
    public void onComplete(String path) {
        // An earlier file at the target path is removed first so renameTo has a free destination.
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        // Set before the rename so that later onProgress calls stop updating the progress
        // notification.
        service.downloadFinished = true;

        Context ctx = AppContext.getContext();
        boolean success = false;
        File tempFile = new File(path);
        // renameTo returns false instead of throwing, for example across file systems, and that
        // false leads to the failure notice.
        success = tempFile.renameTo(apkFile);
        // A package whose signatures differ from the installed app, or cannot be read, is deleted
        // and counts as failed.
        if (success && !hasSameSignature(ctx, apkPath)) {
            apkFile.delete();
            success = false;
        }

        if (success) {
            Intent installIntent = ApkIntents.buildInstallIntent(apkPath);
            if (installIntent != null) {
                ctx.startActivity(installIntent);
                NotificationHelper.cancel(257);
            }
        } else {
            NotificationHelper.showUpdateFailed(ctx, version, url, description);
        }
    }

    /**
     * False when either package info or signature array is missing, the archive has none, or the
     * own package is not found; otherwise the arrays must match element by element, in order.
     */
    private static boolean hasSameSignature(Context ctx, String archivePath) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onError(String msg, int code) {
        service.downloadFinished = true;
        NotificationHelper.showUpdateFailed(AppContext.getContext(), version, url, description);
    }

    @Override
    public void onProgress(long recv, long total, int status, int threads) {
        // Skipped once the download has completed or failed.
        if (!service.downloadFinished) {
            NotificationHelper.showUpdateProgress(AppContext.getContext(), (int) recv, (int) total, version);
        }
    }
}
