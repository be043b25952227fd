package com.netease.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cartoonreader.data.DownloadManager;
import com.netease.util.DeviceUtils;

/**
 * Follows the network for the download queue: it runs while a network is there and pauses when
 * the last one goes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            DownloadManager.getInstance().resume(false);
        } else {
            DownloadManager.getInstance().pauseAll();
        }
    }
}
