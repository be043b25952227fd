/* Stand-in for the JPush SDK (cn.jpush.android), which cannot be had here. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** One of the SDK's receivers; with no JPush service it has nothing to handle. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
