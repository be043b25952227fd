/*
 * Records the activities that exist, in creation order, and counts how many are started and
 * resumed, so code without a context can reach the top screen or the application. init clears that
 * state and registers one LifecycleCallbacks. Each framework event first updates the list (under
 * the class lock) or a counter, then goes to every registered callback. Lookups read the list
 * under the same lock, which also guards a small key-value map shared across the app.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the application, its running activities (the last one on top) and a main-thread handler.
 * {@link #init} registers its own {@link LifecycleCallbacks} with the application; other activity
 * callbacks given to {@link #register} hear every activity event through it.
 */
public final class ActivityTracker {

    /**
     * Null until init; before then current() returns null when no activity is tracked.
     */
    private static Application application;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the class lock; an activity created again moves to the end.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
    private static final Map<String, Object> values = new HashMap<>();
    /**
     * The counters are changed only from lifecycle callbacks and are not under the lock.
     */
    private static int startedCount;
    private static int resumedCount;

    private ActivityTracker() {
    }

    public static void init(Application app) {
        // Calling again with the same application returns here, so its LifecycleCallbacks is
        // registered once and events are not counted twice.
        if (application == app) {
            return;
        }
        // A new application starts with no activities of its own.
        synchronized (ActivityTracker.class) {
            activities.clear();
        }
        startedCount = 0;
        resumedCount = 0;
        application = app;
        // Events that happened before this call are not seen, so activities created earlier are
        // missing from the list.
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The same main-thread handler as getMainHandler.
     */
    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * The activity created last that is not yet destroyed, or null.
     */
    public static synchronized Activity getTopActivity() {
        // Top means created last, not resumed last: if A starts B and B is destroyed, A is on top
        // again; resuming an older activity does not move it.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    /**
     * The top activity, or the application while no activity runs.
     */
    public static Context current() {
        Activity top = getTopActivity();
        return top != null ? top : application;
    }

    public static Context getCurrent() {
        return current();
    }

    public static Context getContext() {
        return current();
    }

    public static Context getCurrentContext() {
        return current();
    }

    /**
     * True while at least one activity is started.
     */
    public static boolean isVisible() {
        return startedCount > 0;
    }

    /**
     * True while an activity is resumed.
     */
    public static boolean isForeground() {
        return resumedCount > 0;
    }

    /**
     * The running activities, the first created first.
     */
    public static synchronized List<Activity> getActivities() {
        // A copy, so a caller such as clearStack can finish activities while iterating without the
        // destroy callbacks changing the list under it.
        return new ArrayList<>(activities);
    }

    public static synchronized void register(Application.ActivityLifecycleCallbacks callback) {
        // Null and duplicates are ignored, so each callback hears each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    public static synchronized Object get(String key) {
        return values.get(key);
    }

    public static synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Dispatch loops over this array copy, so a callback may register or unregister during an
     * event without disturbing the loop in progress.
     */
    private static synchronized Application.ActivityLifecycleCallbacks[] listeners() {
        return callbacks.toArray(new Application.ActivityLifecycleCallbacks[0]);
    }

    /**
     * An activity callback with empty methods, for listeners that override only some of them.
     */
    public static class Listener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The tracker's own callbacks, registered with the framework: they keep the activity list and
     * hand each event on to the registered callbacks.
     */
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityTracker.class) {
                // Remove then add keeps each activity once and puts it at the end.
                activities.remove(activity);
                activities.add(activity);
            }
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count changes before forwarding, so listeners already see the new isVisible
            // value.
            startedCount++;
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedCount++;
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Floored at zero: an activity resumed before init and paused afterwards would
            // otherwise drive the count to -1 and make isForeground wrong.
            resumedCount = Math.max(0, resumedCount - 1);
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Floored at zero for the same reason as the resumed count.
            startedCount = Math.max(0, startedCount - 1);
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityTracker.class) {
                // Removed before the listeners run, so during onActivityDestroyed getTopActivity
                // no longer returns this activity.
                activities.remove(activity);
            }
            for (Application.ActivityLifecycleCallbacks c : listeners()) {
                c.onActivityDestroyed(activity);
            }
        }
    }
}
