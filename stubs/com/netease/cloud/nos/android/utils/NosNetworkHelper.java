/* Stand-in for the NetEase object storage (NOS) upload SDK's network helper, which cannot be had here. */
package com.netease.cloud.nos.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps whether the device is online, for uploads to wait on.
 */
public final class NosNetworkHelper {
    private static volatile boolean connected;

    private NosNetworkHelper() {
    }

    public static void onNetworkChanged(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }
}
