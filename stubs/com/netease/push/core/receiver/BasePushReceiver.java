/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.core.entity.UnityPushCommand;
import com.netease.push.core.entity.UnityPushMsg;

/** The app's side of the push SDK: takes what PushMessageDispatcher sends and hands it on by kind. */
public abstract class BasePushReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.netease.push.action.MESSAGE";
    public static final String ACTION_NOTIFICATION = "com.netease.push.action.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_CLICK = "com.netease.push.action.NOTIFICATION_CLICK";
    public static final String ACTION_COMMAND = "com.netease.push.action.COMMAND";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COMMAND = "command";

    public abstract void onReceiveMessage(Context context, UnityPushMsg msg);

    public abstract void onReceiveNotification(Context context, UnityPushMsg msg);

    public abstract void onReceiveNotificationClick(Context context, UnityPushMsg msg);

    public abstract void onCommandResult(Context context, UnityPushCommand msg);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND.equals(action)) {
            UnityPushCommand command = intent.getParcelableExtra(EXTRA_COMMAND);
            if (command != null) {
                onCommandResult(context, command);
            }
            return;
        }
        UnityPushMsg msg = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (msg == null) {
            return;
        }
        if (ACTION_MESSAGE.equals(action)) {
            onReceiveMessage(context, msg);
        } else if (ACTION_NOTIFICATION.equals(action)) {
            onReceiveNotification(context, msg);
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onReceiveNotificationClick(context, msg);
        }
    }
}
