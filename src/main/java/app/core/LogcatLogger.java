/*
 * Writes messages to Android logcat, picking the Log method from the priority, then forwards them
 * to the next tracker in the chain when one is set.
 */
package app.core;

import android.content.Context;
import android.util.Log;

public final class LogcatLogger extends BaseTracker {

    private LogcatLogger(){

    }

    public static Tracker2 create(){
        return new LogcatLogger();
    }

    @Override
    public Tracker2 withContext(Context context, String userId) {
        // Context and user ID are ignored; the same instance is returned.
        return this;
    }

    @Override
    public void log(String message, int priority, String tag, String normalizedMessage) {
        // A null message is neither logged nor forwarded.
        if(message != null){
            // Priorities follow android.util.Log values: 3 debug, 4 info, 5 warn, 6 error; any
            // other value, including verbose, is logged as info.
            switch (priority){
                case 4:
                    Log.i(tag, message);
                    break;
                case 3:
                    Log.d(tag, message);
                    break;
                case 5:
                    Log.w(tag, message);
                    break;
                case 6:
                    Log.e(tag, message);
                    break;
                default:
                    Log.i(tag, message);
                    break;
            }

            if(next != null){
                next.log(message, priority, tag, normalizedMessage);
            }
        }
    }
}
