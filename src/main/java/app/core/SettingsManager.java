package app.core;

import android.content.Context;

/**
 * The app's settings and their requests; the context it works in is the application's.
 */
public class SettingsManager {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
