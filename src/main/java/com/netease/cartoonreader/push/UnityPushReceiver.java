/*
 * Receives push callbacks, parses their JSON payload into PushContent with Gson, and routes on
 * data.a. Pass-through messages and notifications share the routing: 30 stops downloads and
 * returns; 7 posts a FeedBackEvent while the app runs; 20 posts a PushMessageEvent while the app
 * runs and data.p is 1. Only pass-through messages also get a local notification from
 * DownloadReporter. Notification clicks turn the payload into an intent and start it, and command
 * results are only logged.
 */
package com.netease.cartoonreader.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valtazo.util.EventBusHelper;
import com.valtazo.util.FeedBackEvent;
import com.valtazo.util.PushMessageEvent;
import com.netease.cartoonreader.download.DownloadStats;
import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DownloadReporter;
import com.netease.log.LogUtil;
import com.netease.push.core.entity.UnityPushCommand;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.log.Logger;
import com.netease.push.core.receiver.BasePushReceiver;

public class UnityPushReceiver extends BasePushReceiver {

    public static final String TAG = "UnityPushReceiver";

    @Override
    public void onReceiveMessage(@NonNull Context context, @NonNull UnityPushMsg msg) {
        LogUtil.debug(TAG, "onReceiveMessage: " + msg);
        Logger.record(Logger.LogCategory.ReceivePush, TAG, "onReceiveMessage: " + String.format("from=%d, message=%s", msg.getServerType(), msg));
        // Pass-through messages carry their payload in the pass-through text; without it there is
        // nothing to parse.
        if (msg == null || TextUtils.isEmpty(msg.getPassThroughMsg())) {
            LogUtil.error(TAG, "onReceiveMessage msg or msg content null");
            return;
        }
        PushContent data = convertPushContent(msg.getPassThroughMsg());
        if (data == null) {
            LogUtil.error(TAG, "onReceiveMessage data null");
            return;
        }

        // 自定义消息content通用content字段
        if (TextUtils.isEmpty(data.h)) {
            data.h = data.alert;
        }
        // Returning here skips showNotification, so code 30 shows nothing and posts no event.
        if (data.a == 30) {
            DownloadStats.getInstance().stopDownloads();
            return;
        }
        // Every parsed message except code 30 gets a notification, including 7, 20 and any other
        // value.
        DownloadReporter.showNotification(context, data, msg);
        if (data.a == 7) {
            if (AppUtils.isAppRunning(context)) {
                EventBusHelper.getInstance().post(new FeedBackEvent(0));
            }
        } else if (data.a == 20) {
            // Both conditions must hold; with data.p other than 1 the notification is still shown
            // but no event is posted.
            if (AppUtils.isAppRunning(context) && data.p == 1) {
                EventBusHelper.getInstance().post(new PushMessageEvent(data.id, data.h));
            }
        }
    }

    @Override
    public void onReceiveNotification(@NonNull Context context, @Nullable UnityPushMsg msg) {
        LogUtil.debug(TAG, "onReceiveNotification: " + msg);
        Logger.record(Logger.LogCategory.ReceivePush, TAG, "onReceiveNotification: " + msg);
        // Notification payloads come from the ext string rather than the pass-through text.
        if (msg == null || TextUtils.isEmpty(msg.getExtStr())) {
            LogUtil.error(TAG, "onReceiveNotificaiton msg or msg extStr null");
            return;
        }
        PushContent data = convertPushContent(msg.getExtStr());
        if (data == null) {
            LogUtil.error(TAG, "onReceiveMessage data null");
            return;
        }

        // 自定义消息content通用content字段
        if (TextUtils.isEmpty(data.h)) {
            data.h = data.alert;
        }
        // Same routing as onReceiveMessage, but no local notification is built in this path.
        if (data.a == 30) {
            DownloadStats.getInstance().stopDownloads();
            return;
        } else if (data.a == 7) {
            if (AppUtils.isAppRunning(context)) {
                EventBusHelper.getInstance().post(new FeedBackEvent(0));
            }
        } else if (data.a == 20) {
            if (AppUtils.isAppRunning(context) && data.p == 1) {
                EventBusHelper.getInstance().post(new PushMessageEvent(data.id, data.h));
            }
        }
    }

    @Override
    public void onReceiveNotificationClick(@NonNull Context context, @NonNull UnityPushMsg msg) {
        LogUtil.debug(TAG, "onReceiveNotificationClick: " + msg);
        Logger.record(Logger.LogCategory.ReceivePush, TAG, "onReceiveNotificationClick: " + String.format("from=%d, msg=%s", msg.getServerType(), msg));
        // Clicks without an ext string are ignored without a log entry.
        if (msg == null || TextUtils.isEmpty(msg.getExtStr())) {
            return;
        }
        PushContent data = convertPushContent(msg.getExtStr());
        if (data == null) {
            LogUtil.error(TAG, "onReceiveNotificationClick data null");
            return;
        }

        // Any exception while building or starting the intent, such as no matching activity, is
        // printed and swallowed, so the callback returns normally.
        try {
            Intent intent = DownloadReporter.createClickIntent(context, data, msg);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, @NonNull UnityPushCommand msg) {
        LogUtil.debug(TAG, "onCommandResult: " + msg);
        Logger.log(TAG, "onCommandResult: " + String.format("from=%s, command=%s", msg.getFrom(), msg));
        // Only types 2027 and 2028 log their outcome, with result code 200 counted as success;
        // other types fall through to default.
        switch (msg.getType()) {
            //绑定结果返回
            case 2027: {
                LogUtil.debug(TAG, "onCommandResult setUserAccount "
                        + (msg.getResultCode() == 200 ? "success!" : "failure!")
                        + " from=" + msg.getFrom());
                break;
            }
            //解绑结果返回
            case 2028: {
                LogUtil.debug(TAG, "unBindAccount unsetUserAccount "
                        + (msg.getResultCode() == 200 ? "success!" : "failure!")
                        + "from=" + msg.getFrom());
                break;
            }

            default:
                break;
        }
    }

    /**
     * A fresh Gson is made per call, and malformed JSON yields null instead of throwing, so
     * callers' null checks cover parse failures.
     */
    private PushContent convertPushContent(String json) {
        Gson gson = new Gson();
        PushContent data = null;
        try {
            data = gson.fromJson(json, PushContent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
