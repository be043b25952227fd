/*
 * Receives Huawei push callbacks and feeds them into the SDK's shared message flow. A notification
 * open or button click cancels the shown notification, decodes the click payload into a string map
 * and dispatches a click. A new token is stored on the registered Huawei client, which then
 * reports it. A pass-through payload is decoded from UTF-8 JSON and dispatched. In debug mode each
 * callback also shows a toast two seconds later on the main thread.
 */
package com.netease.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.push.core.PushConfig;
import com.netease.push.core.UnityPush;
import com.netease.push.core.log.Logger;
import com.netease.push.core.base.PushClient;
import com.netease.push.core.stats.PushStatistics;
import com.netease.push.core.PushMessageDispatcher;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.utils.ComUtil;
import com.netease.push.core.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {

    public static final String TAG = "HuaweiPushReceiver";

    @Override
    @WorkerThread
    public void onEvent(final Context context, Event event, final Bundle extras) {
        super.onEvent(context, event, extras);
        Logger.log(Logger.LogCategory.ReceivePush, TAG,
            String.format("onEvent: event(%s), extras(%s)", event, extras));

        // The callbacks run on worker threads, so the debug toast is posted to the main looper
        // with a 2000 ms delay.
        if (PushConfig.isDebug()) {
            final Event eventFinal = event;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, String.format("onEvent: event(%s), extras(%s)",
                            eventFinal, extras), Toast.LENGTH_SHORT, Gravity.TOP);
                }
            }, 2000);
        }

        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {

            // 0 is the default when the key is absent, and cancellation is skipped for it.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }

            try {
                String pushMsg = extras.getString("pushMsg");
                // pushMsg must be a JSON array whose first element is an object with click and
                // content strings. For example, if click holds {"unityPushId":"7"} and content
                // holds {"topic":"news"}, the message gets unityPushId 7, topic news and the
                // content text as extStr. A missing key or bad JSON is caught below and nothing is
                // dispatched.
                JSONArray tempJsonArray = new JSONArray(pushMsg);
                JSONObject jsonObject = new JSONObject(tempJsonArray.getString(0));
                String jsonCustom = jsonObject.getString("click");
                String wenmanContent = jsonObject.getString("content");
                if (!TextUtils.isEmpty(jsonCustom)) {
                    Map<String, String> extMap = null;
                    // 使用Gson 进行解析
                    Gson gson = new Gson();
                    // A click string that Gson cannot read as a flat string map leaves extMap
                    // null, so no click is dispatched.
                    try {
                        extMap = gson.fromJson(
                            jsonCustom, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (extMap != null) {
                        UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
                        builder.setExtMap(extMap);
                        // unityPushId is copied out of the map only when present; the whole map is
                        // still passed on as extMap.
                        if (extMap.containsKey("unityPushId")) {
                            builder.setUnityPushId(extMap.get("unityPushId"));
                        }
                        builder.setServerType(2)
                            .setPassThroughMsg(null)
                            .setTopic(ComUtil.getJSONStringField(wenmanContent, "topic"))
                            .setExtStr(wenmanContent);

                        PushMessageDispatcher.dispatchNotificationClick(context, builder);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    @WorkerThread
    public void onToken(final Context context, final String token, Bundle extras) {
        super.onToken(context, token, extras);
        final Bundle extrasFinal = extras;
        Logger.log(TAG, String.format("huawei onToken: token(%s), extras(%s)", token, extras));

        if (PushConfig.isDebug()) {

            try {
                // Only in debug mode is the device IMEI logged. Reading it needs phone-state
                // permission, and any failure is caught so the token handling below still runs.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                Logger.log(TAG, "huawei IMEI: " + tm.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, String.format("huawei registered: token(%s), extras(%s)",
                            token, extrasFinal), Toast.LENGTH_SHORT, Gravity.TOP);
                }
            }, 2000);
        }

        String belongId = extras.getString("belongId");

        // The client is found by class name; if none is registered, the token is only logged and
        // is neither stored nor reported.
        PushClient pushClient = UnityPush.getPushClientsByName("com.netease.push.huawei.HuaweiPushClient");
        if (pushClient != null) {
            HuaweiPushClient huaweiPushClient = (HuaweiPushClient) pushClient;
            // belongId and token are stored on the client before reportPush and the statistics
            // report run.
            huaweiPushClient.setBelongId(belongId);
            huaweiPushClient.setToken(token);
            huaweiPushClient.reportPush();

            PushStatistics.report(2, token);
        }

        Logger.log(TAG, String.format("belongId(%s), token(%s)", belongId, token));
    }

    @Override
    @WorkerThread
    public boolean onPushMsg(final Context context, byte[] data, Bundle extras) {

        try {
            // Processing waits one second on this worker thread; an interrupt only prints the
            // trace and processing continues.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            String msg = new String(data, "UTF-8");

            Logger.log(Logger.LogCategory.ReceivePush, TAG, "huawei onPushMsg: " + msg);

            if (PushConfig.isDebug()) {
                final String msgFinal = msg;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, "huawei passthrough arrived: " + msgFinal,
                                Toast.LENGTH_SHORT, Gravity.TOP);
                    }
                }, 2000);
            }

            // The payload must be a JSON object with a content field, and that field's own topic
            // field becomes the message topic. A missing field throws and is logged, and nothing
            // is dispatched.
            JSONObject wenmanObj = new JSONObject(msg);
            String wenmanContent = wenmanObj.getString("content");
            UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
            builder.setServerType(2)
                .setTopic(ComUtil.getJSONStringField(wenmanContent, "topic"))
                .setPassThroughMsg(null)
                .setExtStr(wenmanContent);

            PushMessageDispatcher.dispatchPassThrough(context, builder);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "onPushMsg error: " + e);
        }

        // false is returned on every path, whether or not dispatch succeeded.
        return false;
    }

    @Override
    @WorkerThread
    public void onPushMsg(Context context, byte[] data, String token) {
        super.onPushMsg(context, data, token);

    }

    // 连接状态的结果回调
    @Override
    @WorkerThread
    public void onPushState(final Context context, boolean pushState) {
        super.onPushState(context, pushState);

    }

}
