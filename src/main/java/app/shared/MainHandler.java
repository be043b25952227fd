/*
 * Returns whatever ActivityTracker.getMainHandler gives, with no caching; the private constructor
 * blocks instances.
 */
package app.shared;

import android.os.Handler;

import app.core.ActivityTracker;

/** The main thread's handler. */
public final class MainHandler {
    private MainHandler() {
    }

    public static Handler get() {
        return ActivityTracker.getMainHandler();
    }
}
