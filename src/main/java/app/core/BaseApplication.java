package app.core;

import android.app.Application;
import android.content.Context;

/**
 * <p>
 * Application base class that hands its lifecycle to an {@link AppDelegate}.
 * Activity lifecycle callbacks that are not {@link ActivityTracker.LifecycleCallbacks}
 * are registered with {@link ActivityTracker} instead of the framework.
 * </p>
 *
 * @see AppDelegate
 */
public abstract class BaseApplication extends Application {

    private AppDelegate delegate;

    /**
     * Creates the delegate that receives the application callbacks.
     */
    public abstract @NotNull AppDelegate createDelegate();

    @Override
    protected void attachBaseContext(@ExperimentalApi Context context) {
        super.attachBaseContext(context);
        try {
            ActivityTracker.init(this);
        } catch (NoClassDefFoundError e) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}), e);
        }
        String delegateSection = StringDecoder.decode(new byte[]{});
        AppDelegate appDelegate;
        try {
            TraceCompat.beginSection(delegateSection);
            appDelegate = createDelegate();
        } finally {
            TraceCompat.endSection();
        }
        String attachSection = StringDecoder.decode(new byte[]{});
        try {
            TraceCompat.beginSection(attachSection);
            appDelegate.onApplicationAttach(this);
        } finally {
            TraceCompat.endSection();
        }
        delegate = appDelegate;
    }

    @Override
    public @NotNull Context getApplicationContext() {
        Context context = getBaseContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                return applicationContext;
            }
        }
        return this;
    }

    /**
     * Notifies the delegate that the application was created, then posts the
     * post-create callback to the front of the main queue.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String createSection = StringDecoder.decode(new byte[]{});
        try {
            TraceCompat.beginSection(createSection);
            delegate.onApplicationCreate(this);
        } finally {
            TraceCompat.endSection();
        }
        ActivityTracker.getMainHandler().postAtFrontOfQueue(() -> {
            String postCreateSection = StringDecoder.decode(new byte[]{});
            try {
                TraceCompat.beginSection(postCreateSection);
                delegate.onApplicationCreated(this);
            } finally {
                TraceCompat.endSection();
            }
        });
    }

    /**
     * Register a callback to monitor the Activity lifecycle of an application.
     * Callbacks that are not {@link ActivityTracker.LifecycleCallbacks} are handed to {@link ActivityTracker}.
     *
     * @param callback Monitor callback
     */
    @Override
    public void registerActivityLifecycleCallbacks(@ExperimentalApi ActivityLifecycleCallbacks callback) {
        if (callback instanceof ActivityTracker.LifecycleCallbacks) {
            super.registerActivityLifecycleCallbacks(callback);
        } else {
            ActivityTracker.register(callback);
        }
    }

    /**
     * Cancels a callback that monitors the Activity lifecycle of an application.
     * Callbacks that are not {@link ActivityTracker.LifecycleCallbacks} are removed from {@link ActivityTracker}.
     *
     * @param callback Monitor callback
     */
    @Override
    public void unregisterActivityLifecycleCallbacks(@ExperimentalApi ActivityLifecycleCallbacks callback) {
        if (callback instanceof ActivityTracker.LifecycleCallbacks) {
            super.unregisterActivityLifecycleCallbacks(callback);
        } else {
            ActivityTracker.unregister(callback);
        }
    }

    /**
     * Callback when low memory.
     *
     * @param level See {@link android.content.ComponentCallbacks2}
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        delegate.onTrimMemory(level);
    }

    @Override
    public @NotNull String toString() {
        return StringDecoder.decode(new byte[]{}) + getPackageName() + ")@" + Integer.toHexString(hashCode());
    }

}
