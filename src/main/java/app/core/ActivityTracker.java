package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the application, the stack of live activities and a few shared objects, and hands the
 * activity lifecycle on to the callbacks registered with it.
 */
public final class ActivityTracker {

    /** The tracker's own callbacks, the ones the application registers with the framework. */
    public interface LifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }

    /** A callback with empty defaults, so that a listener overrides only what it needs. */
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

    private static Application application;
    private static Handler mainHandler;
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
    private static final Map<String, Object> objects = new HashMap<>();

    private static final LifecycleCallbacks tracker = new LifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // the resumed activity is the top one
            activities.remove(activity);
            activities.add(activity);
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            for (Application.ActivityLifecycleCallbacks c : copy()) c.onActivityDestroyed(activity);
        }
    };

    private ActivityTracker() {
    }

    private static synchronized List<Application.ActivityLifecycleCallbacks> copy() {
        return new ArrayList<>(callbacks);
    }

    public static void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(tracker);
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized void register(Application.ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public static synchronized void unregister(Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    @Nullable
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static String getTopActivityName() {
        Activity top = getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    public static synchronized Object get(String key) {
        return objects.get(key);
    }

    public static synchronized boolean contains(String key) {
        return objects.containsKey(key);
    }

    public static synchronized void put(String key, Object value) {
        objects.put(key, value);
    }
}
