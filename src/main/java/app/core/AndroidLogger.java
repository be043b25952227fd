/*
 * Sends each log call to android.util.Log, picking the Log method from the level value and
 * ignoring the thread and timestamp arguments; one shared INSTANCE is provided.
 */
package app.core;

import android.util.Log;

/**
 * A {@link Logger2} implementation that logs messages to {@code Log} (Android sdk).
 */
public final class AndroidLogger extends Logger2 {

    public static final AndroidLogger INSTANCE = new AndroidLogger();

    @Override
    protected void log(int level, Thread thread, long timestamp, String tag, String message, Throwable throwable) {
        // Levels 1, 2, 4 and 8 go to verbose, debug, info and warn; both 16 and 32 go to error,
        // and any other level value produces no output.
        switch (level) {
            case 1:
                Log.v(tag, message, throwable);
                break;
            case 2:
                Log.d(tag, message, throwable);
                break;
            case 4:
                Log.i(tag, message, throwable);
                break;
            case 8:
                Log.w(tag, message, throwable);
                break;
            case 16:
                Log.e(tag, message, throwable);
                break;
            case 32:
                Log.e(tag, message, throwable);
        }

    }

}
