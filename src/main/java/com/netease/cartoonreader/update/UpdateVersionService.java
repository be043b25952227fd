package com.netease.cartoonreader.update;

import app.core.ApkIntents;
import app.core.AppContext;
import app.core.CacheFiles;
import app.core.DiskCache;
import app.core.DownloadRequest;
import app.core.FileUtils;
import app.core.Logger2;
import app.core.NonNull;
import app.core.PlaybackController;
import app.core.Priority;
import app.core.ProgressListener3;
import app.core.RequestError;
import app.core.ResultCallback2;
import app.core.ActivityTracker;
import app.core.StringDecoder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cartoonreader.activity.ApkInstallHelpActivity;

import java.io.File;

public class UpdateVersionService extends IntentService {

    public static void startUpdate(Context context, String versionName, String url, String versionMd5, long apkSize) {
        Intent intent = createUpdateIntent(context, url, versionName, versionMd5, apkSize);
        context.startService(intent);
    }

    @NonNull
    public static Intent createIntentFromBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UpdateVersionService.class);
        intent.putExtras(bundle);
        return intent;
    }

    @NonNull
    public static Intent createUpdateIntent(Context context, String url, String versionName, String versionMd5, long apkSize) {
        Intent intent = new Intent(context, UpdateVersionService.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}), versionName);
        intent.putExtra(StringDecoder.decode(new byte[]{}), versionMd5);
        intent.putExtra(StringDecoder.decode(new byte[]{}), apkSize);
        return intent;
    }

    public UpdateVersionService() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        String url = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        final String versionName = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        final String versionMD5 = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
        long apkSize = intent.getLongExtra(StringDecoder.decode(new byte[]{}), -1);
        final String path = CacheFiles.getDownloadDir(AppContext.getContext()) + "/" + versionName + ".apk";
        File apkFile = new File(path);
        // Reuse an already downloaded package when its size and checksum match
        if (apkFile.exists()) {
            boolean needDownload = true;
            long length = apkFile.length();
            if (length > 0 && length == apkSize) {
                if (FileUtils.checkMd5(apkFile, versionMD5)) {
                    needDownload = false;
                }
            }
            if (needDownload) {
                apkFile.delete();
            } else {
                try {
                    installApk(path);
                } catch (Exception e) {
                    Logger2.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
                }
                return;
            }
        }

        DownloadRequest<File> request = new DownloadRequest<>();
        request.url(url).destination(new DiskCache(path)).progressListener(new ProgressListener3() {

            @Override
            public void onProgress(long loaded, long total, boolean voted) {
                int progress = (int) (loaded * 100 / total);
                if (lastProgress == progress) {
                    return;
                }
                lastProgress = progress;
                PlaybackController.showProgress(AppContext.getContext(), progress, total, versionName);
            }
        }).priority(Priority.HIGH).callback(new ResultCallback2<File, RequestError>() {

            @Override
            public void onSuccess(File result) {
                File downloaded = new File(path);
                if (FileUtils.checkMd5(downloaded, versionMD5)) {
                    installApk(path);
                } else {
                    downloaded.delete();
                }
                PlaybackController.dismissProgress();
            }

            @Override
            public void onFailure(RequestError error) {
                ActivityTracker.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackController.retryDownload(AppContext.getContext(), intent.getExtras());
                    }
                }, 500);
            }
        });
    }

    private int lastProgress;

    private void installApk(@NonNull final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                startActivity(ApkIntents.createInstallIntent(path));
            } else {
                ApkInstallHelpActivity.start(this, path);
            }
        } else {
            startActivity(ApkIntents.createInstallIntent(path));
        }
    }
}
