/*
 * Abstract base class whose constructor accepts an application, a log flag, timing values and an
 * intent, but keeps none of them.
 */
package app.core;

import android.app.Application;
import android.content.Intent;

public abstract  class BaseLaunchConfig {
    public BaseLaunchConfig(Application application, int firstLaunchLoopIntervalSecond,boolean printLog, long worldStartTimestamp, final long worldLaunchWaitTime, final Intent launchOnWaitTimeup) {

    }
}
