package app.core;

/** Frees the images held in memory, when a list comes to rest or the reader opens a comic. */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear() {
        ImageLoader.clearMemory(AppContext.getContext());
    }
}
