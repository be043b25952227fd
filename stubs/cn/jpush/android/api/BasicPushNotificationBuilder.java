/* Stand-in for the JPush SDK (cn.jpush.android), which cannot be had here. */
package cn.jpush.android.api;

import android.content.Context;

/** How the SDK builds its notifications: the status bar icon. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
