/* Stand-in for the maker's Hangzhou push service (com.netease.pushservice), which cannot be reached here: every request it takes fails, as when the service is down. */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.core.ServiceManager;

/** Restarts the push service on the system's broadcasts. */
public class PushServiceSystemReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceManager.getInstance().startService(context);
    }
}
