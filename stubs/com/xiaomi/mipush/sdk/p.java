/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here: it registers nothing, as on a device without Xiaomi push. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver the SDK hands messages and command results to: a message (extra "key_message") goes
 * to the pass-through, clicked or arrived callback; a command (extra "key_command") to the
 * register or command callback.
 */
public abstract class p extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_COMMAND = "key_command";
    public static final String EXTRA_CLICKED = "key_clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof l) {
            l msg = (l) message;
            if (msg.m() == 1) {
                onReceivePassThroughMessage(context, msg);
            } else if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
                onNotificationMessageClicked(context, msg);
            } else {
                onNotificationMessageArrived(context, msg);
            }
            return;
        }
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof k) {
            k cmd = (k) command;
            if ("register".equals(cmd.a())) {
                onReceiveRegisterResult(context, cmd);
            }
            onCommandResult(context, cmd);
        }
    }

    public void onReceivePassThroughMessage(Context context, l message) {
    }

    public void onNotificationMessageClicked(Context context, l message) {
    }

    public void onNotificationMessageArrived(Context context, l message) {
    }

    public void onCommandResult(Context context, k message) {
    }

    public void onReceiveRegisterResult(Context context, k message) {
    }
}
