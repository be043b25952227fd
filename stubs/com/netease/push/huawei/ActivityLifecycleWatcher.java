/* Stand-in for the missing part of the maker's push SDK (com.netease.push), which cannot be had here. */
package com.netease.push.huawei;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Connects to HMS when the main screen opens; HMS is not on this device, so the channel hears of a failure. */
final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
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

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
