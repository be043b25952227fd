/*
 * Static logging helpers whose behaviour follows NavigationManager's debug flag. In debug mode
 * messages are logged and errors are thrown as RuntimeExceptions, so failures surface at once.
 * Otherwise plain messages are dropped and errors are only logged with a stack trace.
 */
package app.core;

public class FlutterBoostLogger {

    private static final FlutterBoostLogger INSTANCE = new FlutterBoostLogger();

    private static final String TAG = "FlutterBoost#";

    private FlutterBoostLogger() {

    }

    private void logDebug(String message) {
        if (isDebug()) {
            // Debug messages go out at error level under the shared tag.
            android.util.Log.e(TAG, message);
        }
    }

    public static void log(String message) {
        INSTANCE.logDebug(message);
    }

    public static void logError(String message) {
        if (isDebug()) {
            // In debug mode an error fails fast by throwing instead of being logged.
            throw new RuntimeException(message);
        } else {
            android.util.Log.e(TAG, "exception", new RuntimeException(message));
        }
    }

    public static void logThrowable(Throwable t) {
        if (isDebug()) {
            throw new RuntimeException(t);
        } else {
            android.util.Log.e(TAG, "exception", t);
        }
    }

    public static boolean isDebug() {
        try {
            return NavigationManager.getInstance().isDebug();
        } catch (Throwable t) {
            return false;
        }
    }
}
