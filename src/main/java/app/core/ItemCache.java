/*
 * Process-wide cache of DownloadItems keyed by id, filled from the chapters query when init
 * receives a key different from the current one. Every static accessor goes through getEntries,
 * which blocks while a started load is still running and is released by the notify at the end of
 * load. reset drops the singleton and wakes any waiters, so the next access creates a fresh, empty
 * cache. Listing copies the values and sorts them; search copies them and filters by title and
 * file name.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemCache {
    private static final String logTag = ByteStringDecoder.decode(new byte[]{});

    /**
     * Monitor used only for waiting on and signalling the end of a load.
     */
    private final Object[] lock = new Object[0];

    /**
     * Concurrent map keyed by item id; putting an id that is already present replaces the stored
     * item.
     */
    @Internal
    private final Map<String, DownloadItem> entries = new ConcurrentHashMap<>();

    private String key;

    /**
     * Set at the start of load; while it is false, getEntries returns immediately without waiting.
     */
    private boolean loadStarted;
    /**
     * Set under the lock at the end of load, even after a failure, so waiters are always released.
     */
    private boolean loaded;

    @Nullable
    private static ItemCache instance;

    public static final int MAX_SIZE = 300;

    private ItemCache() {

    }

    @Nullable
    private static synchronized ItemCache getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null)
            instance = new ItemCache();
        return instance;
    }

    public static void reset() {
        ItemCache i = instance;
        // Clearing the field makes the next getInstance build a new cache; the old instance's
        // waiters are woken below.
        instance = null;
        if (i != null) {
            synchronized (i.lock) {
                i.lock.notifyAll();
            }
        }
    }

    // Blocks until a started load has finished.
    private void awaitLoaded() {
        // With no load started, this returns at once and callers see whatever entries exist,
        // possibly none.
        if (!loadStarted) {
            return;
        }
        try {
            synchronized (lock) {
                // The flag is read under the same lock that load uses to set it and notify, so a
                // completion cannot slip in between the check and the wait.
                if (!loaded) {
                    lock.wait();
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void init(final String key) {
        // Repeating the same key does nothing. A new key, including the first call when the stored
        // key is null, resets the cache and loads synchronously on the calling thread.
        if (!key.equals(getInstance().key)) {
            reset();
            // This getInstance returns the new instance created after the reset.
            getInstance().load(key);
        }
    }

    private void load(String key) {
        loadStarted = true;
        this.key = key;

        Context ctx = SettingsManager.getContext();
        Cursor cursor = null;
        try {
            cursor = ComicDao.queryChapters(ctx);

            // Each row becomes one DownloadItem built from the cursor at offset 0; the map is
            // filled under its own lock.
            synchronized (entries) {
                if (cursor.moveToFirst()) {
                    do {
                        DownloadItem item = new DownloadItem(cursor, 0);
                        entries.put(item.getId(), item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // A failed query or row is logged and loading stops, but the code below still marks
            // the load finished.
            Logger5.debug(ByteStringDecoder.decode(new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}) + e.getMessage());
        } finally {
            // The cursor is closed on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (entries != null) {
            Logger5.debug(ByteStringDecoder.decode(new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}) + entries.size());
        }
        try {
            synchronized (lock) {
                // Setting the flag and notifying under the lock releases every thread blocked in
                // awaitLoaded.
                loaded = true;
                lock.notifyAll();
            }
        } catch (Exception ignore) {
        }
    }

    @Internal
    public static Map<String, DownloadItem> getEntries() {
        // Blocks here if another thread is in the middle of a load.
        ItemCache instance = getInstance();
        instance.awaitLoaded();
        return instance.entries;
    }

    public static void put2(@Internal DownloadItem item) {
        getEntries().put(item.getId(), item);
    }

    public static void putAll(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            getEntries().put(item.getId(), item);
        }
    }

    public static void remove3(String id) {
        getEntries().remove(id);
    }

    public static void removeAll(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            getEntries().remove(item.getId());
        }
    }

    public static DownloadItem get2(String id) {
        return getEntries().get(id);
    }

    public static boolean contains(String id) {
        return getEntries().containsKey(id);
    }

    @Internal
    public static List<DownloadItem> getAll() {
        // The values are copied into a new list and sorted by DownloadItem's natural order; lists
        // of zero or one element skip sorting.
        List<DownloadItem> items = new LinkedList<>(getEntries().values());
        if (items.size() > 1) {
            Collections.sort(items);
        }
        return items;
    }

    @Internal
    public static List<DownloadItem> search(@Nullable String query) {
        if (query != null) {
            query = query.trim();
        }

        // A null, empty or whitespace-only query returns an empty immutable list without reading
        // the cache.
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }

        // Filters over a snapshot copy, so concurrent updates do not affect this iteration.
        List<DownloadItem> items = new ArrayList<>(getEntries().values());
        List<DownloadItem> result = new ArrayList<>();

        for (DownloadItem item : items) {
            // FileNamer decides whether the trimmed query matches the item's title or file name.
            if (FileNamer.matches(query, item.getTitle(), item.getFileName()))
                result.add(item);
        }
        return result;
    }
}
