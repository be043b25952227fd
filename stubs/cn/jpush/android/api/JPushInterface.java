/* Stand-in for the JPush SDK (cn.jpush.android), which cannot be had here. */
package cn.jpush.android.api;

import android.content.Context;

/**
 * The SDK's entry. With no JPush server to register with, the device gets no registration id,
 * so alias and tag calls have nothing to bind.
 */
public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
