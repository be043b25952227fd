/*
 * Callback interface whose single method receives two activities, the last one and the current
 * one, whenever activities change.
 */
package app.core;

import android.app.Activity;

public interface ActivityPairListener {

    public void onActivitiesChanged(Activity lastActivity, Activity currentActivity);

}
