package com.netease.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.util.DeviceUtils;

/**
 * When the network comes back, sends again the ad reports that failed before.
 */
public class StartRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            new RetryAdController(context).startRetry();
        }
    }
}
