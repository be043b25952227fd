/*
 * Extends Glide's RequestManager with a lifecycle that starts each listener the moment it
 * registers, so requests run without waiting for any screen. It adds loading by resource id and
 * clearing Glide's memory cache.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;

/**
 * Glide's request manager, started at once and kept for the application's life.
 */
public class ImageRequestManager extends RequestManager {

    private final Context context;

    public ImageRequestManager(Context context) {
        super(context, new com.bumptech.glide.manager.Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                // Starting the listener at once is what lets this manager send requests without a
                // lifecycle event.
                listener.onStart();
            }
        }, Collections::emptySet);
        this.context = context;
    }

    public DrawableTypeRequest<Integer> loadResource(int resourceId) {
        // Boxing to Integer selects the load(Integer) overload, which Glide reads as a resource
        // id.
        return load(Integer.valueOf(resourceId));
    }

    public void clearMemory() {
        // Clears the cache of the Glide instance for the stored context.
        Glide.get(context).clearMemory();
    }
}
