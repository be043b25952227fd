package app.core;

import android.util.Log;

/**
 * Logs a caught exception that the caller does not rethrow.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
