package app.core;

import android.content.Context;

/**
 * The application's context, for code that has none at hand.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return ActivityTracker.getApplication();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }
}
