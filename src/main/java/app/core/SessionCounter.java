package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many sessions the app has had: one each time its home screen starts, kept across starts.
 */
public final class SessionCounter {
    private static final String PREFS = "session_counter";
    private static final String KEY_COUNT = "count";
    private static SessionCounter instance;
    private final SharedPreferences prefs;

    private SessionCounter(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SessionCounter getInstance() {
        if (instance == null) {
            instance = new SessionCounter(AppContext.getContext());
        }
        return instance;
    }

    public int getCount() {
        return prefs.getInt(KEY_COUNT, 0);
    }

    void increment() {
        prefs.edit().putInt(KEY_COUNT, getCount() + 1).apply();
    }
}
