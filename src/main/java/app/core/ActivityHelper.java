package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.netease.cartoonreader.activity.GameListActivity;

/**
 * Starts the tracking of the app's activities, closes the screens of an account that signs in or
 * out, and opens the game list (the navigator's yo-yo page).
 */
public class ActivityHelper {

    public static void init(Context context) {
        ActivityTracker.init((Application) context.getApplicationContext());
    }

    /**
     * Finishes every running activity but the one the account changes from.
     */
    public static void clearStack(Context keep) {
        for (Activity activity : ActivityTracker.getActivities()) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void launch(Context context) {
        GameListActivity.launch(context);
    }
}
