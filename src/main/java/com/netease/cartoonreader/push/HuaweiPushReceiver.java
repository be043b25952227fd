/*
 * Receives Huawei push callbacks and routes them. When a notification is opened or its button is
 * clicked, the shown notification is cancelled, and then either the event goes to the library
 * receiver of the same name through BackgroundTasks, or a click is reported to PushUtil. New
 * tokens also go to that library receiver through BackgroundTasks. Pass-through messages are
 * decoded as UTF-8 JSON and reported to PushUtil as received. Parse failures are logged, and
 * throwables from the library receiver are sent to ErrorReporter.
 */
package com.netease.cartoonreader.push;

import app.core.BackgroundTasks;
import app.core.ErrorReporter;
import app.core.Logger2;
import app.core.PushUtil;
import app.core.StringDecoder;
import app.core.Traced;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {
    public final static String TAG = StringDecoder.decode(new byte[]{});

    @Override
    @Traced
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // An id of zero, which is the default when the key is absent, means there is nothing
            // to cancel. After cancelling, the key is removed from extras, and this same bundle is
            // what handleEvent later receives.
            int notifyId = extras.getInt(StringDecoder.decode(new byte[]{}), 0);
            if (notifyId != 0) {
                ((NotificationManager) context
                        .getSystemService(StringDecoder.decode(new byte[]{})))
                        .cancel(notifyId);
                extras.remove(StringDecoder.decode(new byte[]{}));
            }
            try {
                String msg = extras.getString(StringDecoder.decode(new byte[]{}));
                // The message must parse as a JSON array, and only its first element is examined;
                // a non-object first element throws and is logged in the catch below. If that
                // object has the checked key, the whole event is delegated; otherwise the same
                // element, read as a string, is parsed as a custom JSON object.
                JSONArray array = new JSONArray(msg);
                JSONObject obj1 = array.getJSONObject(0);
                if (obj1.has(StringDecoder.decode(new byte[]{}))) {
                    // The original context, event and extras are captured unchanged for the
                    // library receiver.
                    BackgroundTasks.run(0, () -> HuaweiPushReceiver.handleEvent(context, event, extras));
                } else {
                    String payload = array.getString(0);
                    JSONObject customEvent = new JSONObject(payload);
                    // getString throws when either key is missing, which ends in the catch. A
                    // click is reported only when the first value is non-empty, and the report
                    // carries the second value.
                    String id = customEvent.getString(StringDecoder.decode(new byte[]{}));
                    String mid = customEvent.getString(StringDecoder.decode(new byte[]{}));
                    if (!TextUtils.isEmpty(id)) {
                        PushUtil.onNotificationClicked(context, mid);
                    }
                }
            } catch (Exception e) {
                Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            }
        }
    }

    /**
     * Creates a fresh library receiver for each event; any Throwable, errors included, is reported
     * and not rethrown.
     */
    private static void handleEvent(Context context, Event event, Bundle extras) {
        try {
            com.bilibili.lib.push.HuaweiPushReceiver pushEventHandler = new com.bilibili.lib.push.HuaweiPushReceiver();
            pushEventHandler.onEvent(context, event, extras);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    @Traced
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        // handleToken creates its own library receiver and reports any Throwable, just as
        // handleEvent does.
        BackgroundTasks.run(0, () -> HuaweiPushReceiver.handleToken(context, token, extras));
    }

    private static void handleToken(Context context, String token, Bundle extras) {
        try {
            com.bilibili.lib.push.HuaweiPushReceiver pushEventHandler = new com.bilibili.lib.push.HuaweiPushReceiver();
            pushEventHandler.onToken(context, token, extras);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    @Traced
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            // The raw bytes are decoded as UTF-8 and logged before parsing. optString does not
            // throw on a missing key, so PushUtil is still notified whenever the content is a
            // valid JSON object.
            String content = new String(msg, "UTF-8");
            Logger2.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + content);
            JSONObject message = new JSONObject(content);
            String docid = message.optString(StringDecoder.decode(new byte[]{}));
            PushUtil.onNotificationReceived(context, docid);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
        }
        // False is returned on success and on failure alike.
        return false;
    }

    @Override
    @Traced
    public void onPushMsg(Context context, byte[] msg, String notifyId) {
        super.onPushMsg(context, msg, notifyId);
    }

    @Override
    @Traced
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }
}
