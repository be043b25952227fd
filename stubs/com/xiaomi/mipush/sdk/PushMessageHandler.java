/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.service.XMPushService;

/**
 * The SDK's message service. 뒯 hands it an intent that a push receiver got; with no Xiaomi push
 * service on the device there is no message to read, so like XMPushService it stops once it has the intent.
 */
public class PushMessageHandler extends XMPushService {

    public static void 뒯(Context context, Intent intent) {
        context.startService(intent);
    }
}
