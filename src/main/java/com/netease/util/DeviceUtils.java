package com.netease.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * The device's storage for downloads and its network state.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The app's folder on external storage, or in its private files when there is none. */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    public static void initStorage(Context context) {
        File dir = new File(getStoragePath(context));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("no storage at " + dir);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
