/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core;

import android.content.Context;
import android.content.Intent;

import com.netease.push.core.cache.MsgCache;
import com.netease.push.core.entity.UnityPushCommand;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.receiver.BasePushReceiver;

/**
 * Hands what a channel received to the app: a broadcast inside the app's package, which the app's
 * BasePushReceiver takes. With the filter on, a message already handled is dropped.
 */
public final class PushMessageDispatcher {
    private PushMessageDispatcher() {
    }

    public static void dispatch(Context context, UnityPushMsg.Builder builder) {
        dispatchPassThrough(context, builder);
    }

    public static void dispatch(Context context, UnityPushCommand.Builder builder) {
        dispatchCommand(context, builder);
    }

    public static void dispatchPassThrough(Context context, UnityPushMsg.Builder builder) {
        send(context, BasePushReceiver.ACTION_MESSAGE, new UnityPushMsg(builder), true);
    }

    public static void dispatchArrived(Context context, UnityPushMsg.Builder builder) {
        send(context, BasePushReceiver.ACTION_NOTIFICATION, new UnityPushMsg(builder), true);
    }

    public static void dispatchClicked(Context context, UnityPushMsg.Builder builder) {
        send(context, BasePushReceiver.ACTION_NOTIFICATION_CLICK, new UnityPushMsg(builder), false);
    }

    public static void dispatchNotificationClick(Context context, UnityPushMsg.Builder builder) {
        dispatchClicked(context, builder);
    }

    public static void dispatchCommand(Context context, UnityPushCommand.Builder builder) {
        Intent intent = new Intent(BasePushReceiver.ACTION_COMMAND).setPackage(context.getPackageName());
        intent.putExtra(BasePushReceiver.EXTRA_COMMAND, new UnityPushCommand(builder));
        context.sendBroadcast(intent);
    }

    private static void send(Context context, String action, UnityPushMsg msg, boolean filter) {
        if (filter && PushConfig.isFilterEnabled() && !MsgCache.add(msg)) {
            return;
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(BasePushReceiver.EXTRA_MESSAGE, (android.os.Parcelable) msg);
        context.sendBroadcast(intent);
    }
}
