package com.netease.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.util.DeviceUtils;

/**
 * Stand-in for the ad SDK's receiver that, when the network comes back, sends again the ad reports
 * that failed: it hands them to the SDK's own retry (AdManager.startRetry), which does nothing before
 * the SDK is started.
 */
public class StartRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            AdManager.getInstance().startRetry(false);
        }
    }
}
