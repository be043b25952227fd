package com.netease.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the ad SDK's receiver that, when the network comes back, sends again the ad reports
 * that failed: it hands them to the SDK's own retry (AdManager.startRetry), which does nothing before
 * the SDK is started.
 */
public class StartRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            AdManager.getInstance().startRetry(false);
        }
    }
}
