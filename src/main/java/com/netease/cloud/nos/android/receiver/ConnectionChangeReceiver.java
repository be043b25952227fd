/*
 * Forwards every connectivity broadcast this receiver gets to NosNetworkHelper.onNetworkChanged
 * with the receiving context, doing nothing else itself.
 */
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cloud.nos.android.utils.NosNetworkHelper;

/**
 * Description: 用于监听网络变化
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NosNetworkHelper.onNetworkChanged(context);
    }
}
