/*
 * Static pass-through that hands an activity and its event to ActivityEventHandler unchanged.
 */
package app.core;

import android.app.Activity;

public class ActivityHelper2 {

    public static void handleActivityEvent(Activity activity, ActivityEvent event) {
        ActivityEventHandler.handleActivityEvent(activity, event);
    }

}
