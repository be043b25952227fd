package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Finds the app's private stores by name.
 */
public class ResourceResolver2 {

    /** The private preferences file of the given name. */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
