/*
 * Receives a broadcast and passes its action string, together with the receiving context, to
 * WakeUpHelper.handleAction.
 */
package com.netease.cartoonreader.wakeup;

import app.core.NonNull;
import app.core.WakeUpHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OtherMessageListener extends BroadcastReceiver {
    @Override
    public void onReceive(@NonNull Context context,@NonNull Intent intent) {
       WakeUpHelper.handleAction(context, intent.getAction());
    }
}
