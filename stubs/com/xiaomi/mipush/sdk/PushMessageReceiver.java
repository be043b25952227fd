/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.MiCommandMessage;
import app.core.MiMessage;

/**
 * The base of the app's Xiaomi push receiver: the SDK calls it with command results and messages.
 * With no Xiaomi push service none arrive, so a broadcast it gets carries nothing to hand on.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, MiCommandMessage message) {
    }

    public void onReceiveMessage(Context context, MiMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiMessage message) {
    }
}
