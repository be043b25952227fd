/*
 * Routes FCM-channel push events into the shared push utilities, tagging each delegated call with
 * the FCM push type. Incoming data maps carry their payload under the "pushMsg" key. That payload
 * is parsed into a push entity and handed to the registered callback, either as a received message
 * or as a click.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

public class FcmPush {


    public static void reportDeletedMessages() {
        // Reports a count of one under the FCM channel name.
        StatsReporter.report(PushUtils.getChannelName(PushType.ASSEMBLE_PUSH_FCM), "fcm", 1L, "some fcm messages was deleted ");

    }


    public static void clearMessages(Context context) {
        PushUtils.clearMessages(context, PushType.ASSEMBLE_PUSH_FCM);
    }

    public static void clearMessage(Context context, String msgId) {
        PushUtils.clearMessage(context, PushType.ASSEMBLE_PUSH_FCM, msgId);
    }

    public static void processPushMessage(Context context, Map<String, String> message) {

        String msgString = message.get("pushMsg");
        // An absent or empty payload is dropped silently, as is any message when no callback is
        // registered.
        if (!TextUtils.isEmpty(msgString)) {
            PushCallback callback = PushUtils.getCallback(context);
            if (callback != null) {
                PushEntity pushEntity = PushUtils.parse(msgString);
                callback.onMessage(context, pushEntity);
            }
        }
    }


    public static void handleIntent(Intent intent) {
        PushUtils.handleIntent(intent);
    }

    public static void processPushClick(Context context, Map<String, String> message) {
        String msgString = message.get("pushMsg");
        // The guards are the same as in processPushMessage; only the callback method differs.
        if (!TextUtils.isEmpty(msgString)) {
            PushCallback callback = PushUtils.getCallback(context);
            if (callback != null) {
                PushEntity pushEntity = PushUtils.parse(msgString);
                callback.onClick(context, pushEntity);
            }
        }

    }


    public static boolean isAvailable(Context context) {

        // Both the channel setting and FCM availability must hold; when the channel is disabled,
        // && skips the availability check.
        return PushUtils.isChannelEnabled(context, PushType.ASSEMBLE_PUSH_FCM) &&
                FcmAvailability.isAvailable();
    }
}
