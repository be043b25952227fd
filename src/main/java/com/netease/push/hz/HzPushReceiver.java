/*
 * Handles push broadcasts by reading the topic and message extras and acknowledging messages whose
 * topic ends in "specify" outside debug builds. It takes the last element of the message's JSON
 * array and reads content and alert from that element's nested message object. When content is a
 * JSON object, missing topic and alert fields are filled in from the broadcast, and the result is
 * dispatched as a pass-through UnityPushMsg. A message that is empty, not a JSON array, or lacks
 * the nested object is logged and dropped.
 */
package com.netease.push.hz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.netease.push.core.PushConfig;
import com.netease.push.core.PushMessageDispatcher;
import com.netease.push.core.log.Logger;
import com.netease.push.core.entity.UnityPushMsg;
import com.netease.push.core.utils.ComUtil;
import com.netease.push.core.utils.ToastUtil;
import com.netease.pushservice.core.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杭州Push源广播监听器
 */
public class HzPushReceiver extends BroadcastReceiver {

    /**
     * 日志 TAG
     */
    public final static String TAG = "HzPushReceiver";

    @Override
    public void onReceive(final Context context, Intent data) {
        final String topic = data.getStringExtra("topic");
        final String message = data.getStringExtra("message");
        if (PushConfig.isDebug()) {
            // onReceive runs on the main thread by default, so this Handler posts there and the
            // debug toast appears 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(context, "hz topic: " + topic + ", message=" + message, Toast.LENGTH_SHORT, Gravity.TOP);
                }
            }, 1000);
        }

        // 带topic推送的消息需要进行ack操作
        if (!PushConfig.isDebug() && !TextUtils.isEmpty(topic)) {
            // Only topics ending in "specify" are acknowledged; the manager instance is
            // initialised with this context first and the raw message string is sent back with its
            // domain.
            if (topic.endsWith("specify")){
                ServiceManager serviceManager = ServiceManager.getInstance();
                serviceManager.init(context);
                serviceManager.ackMessage(context, serviceManager.getDomain(), message);
            }
        }
        Logger.info(Logger.LogCategory.ReceivePush, TAG, "onReceive topic: " + topic + " message:" + message);

        // 解析透传消息
        if (TextUtils.isEmpty(message)) {
            Logger.warn(TAG, "onReceive msgStr null");
            return;
        }

        JSONObject msgObj = null;
        try {
            // Only the last array element is used and earlier ones are ignored; an empty array
            // makes getJSONObject(-1) throw, which leaves msgObj null.
            JSONArray jsonArray = new JSONArray(message);
            msgObj = jsonArray.getJSONObject(jsonArray.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgObj == null) {
            Logger.warn(TAG, "onReceive msgObj null");
            return;
        }

        JSONObject msgMsgObj = null;
        try {
            msgMsgObj = msgObj.getJSONObject("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgMsgObj == null) {
            Logger.warn(TAG, "onReceive msgMsgObj null");
            return;
        }

        String content = null;
        try{
            // optString gives an empty string when content is missing, and then the JSONObject
            // constructor throws, so content stays empty and the check below drops it. Content
            // that is not JSON is kept as the raw string without topic or alert.
            content = msgMsgObj.optString("content");
            String alert = msgMsgObj.optString("alert");
            JSONObject contentObj = new JSONObject(content);
            // Fields already in the content win over the broadcast values; content {"a":1} with
            // topic "t" becomes {"a":1,"topic":"t"}.
            if(!contentObj.has("topic") && !TextUtils.isEmpty(topic)) {
                contentObj.put("topic", topic);
            }
            if(!contentObj.has("alert") && !TextUtils.isEmpty(alert)) {
                contentObj.put("alert", alert);
            }
            content = contentObj.toString();
        }catch (Exception e) {
            Logger.info(TAG, "content is not json!");
        }

        if (TextUtils.isEmpty(content)) {
            Logger.warn(TAG, "onReceive content null");
            return;
        }

        UnityPushMsg.Builder builder = UnityPushMsg.newBuilder();
        // The message id comes from the outer array element and unityPushId from the content;
        // title, content and extra string are null, so the payload travels only as the
        // pass-through message.
        builder.setMsgId(msgObj.optString("msgId")).
                setUnityPushId(ComUtil.getJSONStringField(content, "unityPushId")).
                setServerType(0).
                setTitle(null).
                setContent(null).
                setTopic(topic).
                setPassThroughMsg(content).
                setExtStr(null);

        PushMessageDispatcher.dispatch(context, builder);
    }
}
