/* Stand-in for the missing part of the maker's push SDK (com.netease.push), which cannot be had here. */
package com.netease.push.huawei;

import android.app.Activity;
import android.os.Bundle;

import app.core.ActivityTracker;

/** Connects to HMS when the main screen opens; HMS is not on this device, so the channel hears of a failure. */
final class ActivityLifecycleWatcher extends ActivityTracker.Listener {
    private final Class<?> mainActivityClass;
    private final PushChannel channel;

    ActivityLifecycleWatcher(Class<?> mainActivityClass, PushChannel channel) {
        this.mainActivityClass = mainActivityClass;
        this.channel = channel;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mainActivityClass != null && mainActivityClass.isInstance(activity)) {
            channel.onConnectFailure();
        }
    }
}
