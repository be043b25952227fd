/*
 * Hands out a shared SharedCache store, a BaseStore, by keeping it in ActivityTracker; new
 * instances are registered there on the main thread.
 */
package app.core;

import android.content.Context;

public class SharedCache extends BaseStore {

    private static final String cacheKey = StringDecoder.decode(new byte[]{});
    private static final String storeKey = StringDecoder.decode(new byte[]{});

    private SharedCache(@NonNullParam Context context) {
        super(context, ResourceResolver2.resolve(context, StringDecoder.decode(new byte[]{})));
    }

    public static SharedCache getInstance(@NonNullParam Context context) {
        SharedCache cached = (SharedCache) ActivityTracker.get(StringDecoder.decode(new byte[]{}));
        if (cached != null) {
            return cached;
        }
        final SharedCache created = new SharedCache(context);
        // Registration is posted to the main thread, so calls made before it runs each build their
        // own instance; register keeps only the first one stored.
        MainThreadKt.runOnMainThread(() -> {
            register(created);
        });
        return created;
    }

    private static void register(SharedCache cache) {
        if (!ActivityTracker.contains(StringDecoder.decode(new byte[]{}))) {
            ActivityTracker.put(StringDecoder.decode(new byte[]{}), cache);
        }
    }
}
