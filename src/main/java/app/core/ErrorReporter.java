package app.core;

import android.util.Log;

/**
 * Reports errors that the app catches and goes on after: each one is logged. The crash-report
 * service they would be sent to is not here, so report() has nothing to send.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.w("ErrorReporter", error);
    }

    public static void report() {
    }
}
