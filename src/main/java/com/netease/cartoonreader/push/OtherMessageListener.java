/*
 * Broadcast receiver that treats the received intent's action string as a package name and hands
 * it, with the context, to AppUtils.handleExternalMessage.
 */
package com.netease.cartoonreader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cartoonreader.util.AppUtils;

public class OtherMessageListener extends BroadcastReceiver {

    public OtherMessageListener() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getAction();
        AppUtils.handleExternalMessage(context, packageName);
    }
}
