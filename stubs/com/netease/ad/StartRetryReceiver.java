package com.netease.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the ad SDK's receiver that, when the network comes back, sends again the ad reports
 * that failed. No ad server is here, so no report ever failed and there is nothing to send.
 */
public class StartRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
