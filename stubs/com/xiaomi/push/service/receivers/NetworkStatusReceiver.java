/* Stand-in for the Xiaomi push SDK (com.xiaomi.push), which cannot be had here. */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** One of the SDK's receivers; with no Xiaomi push connection it has nothing to do. */
public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
