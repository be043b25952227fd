/*
 * Holds one account's subscriptions in a process-wide map keyed by subscription id, filled from
 * the database when switchAccount sees a new uid. Every accessor goes through getAll, which blocks
 * on lock while a load is in progress. reset discards the instance and wakes any waiters, and the
 * next getInstance builds an empty one.
 */
package com.netease.cartoonreader.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.cartoonreader.model.TaskManager;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.util.SearchUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubscribeCache {
    private Map<String, Subscribe> subscribes;
    /**
     * Zero-length array used only as the monitor for load waits and notifications.
     */
    private Object lock[] = new Object[0];
    private boolean loaded;
    private boolean loading;
    /**
     * The uid last passed to switchAccount; the same uid again skips the reload.
     */
    private String currentUid;

    private static SubscribeCache instance;
    private SubscribeCache() {
        subscribes = Collections.synchronizedMap(new HashMap<String, Subscribe>());
    }

    private static synchronized SubscribeCache getInstance() {
        if (instance == null) {
            instance = new SubscribeCache();
        }
        return instance;
    }

    public static void reset() {
        SubscribeCache old = instance;
        instance = null;
        if (old != null) {
            synchronized(old.lock) {
                old.lock.notifyAll();
            }
        }
    }

    /**
     * Waits only when a load has started and not finished. If no load has started, it returns at
     * once with whatever the map holds, possibly nothing. Interruptions and other exceptions are
     * swallowed.
     */
    private void awaitLoaded() {
        try {
            synchronized(lock) {
                if (loading && !loaded) {
                    lock.wait();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * uid must be non-null, since equals is called on it; the reload runs synchronously on the
     * calling thread.
     */
    public static void switchAccount(String uid) {
        if (!uid.equals(getInstance().currentUid)) {
            reset();
            getInstance().loadFromDatabase(uid);
        }
    }

    /**
     * loaded is set and waiters are notified even after an exception, so a failed query leaves a
     * partial or empty map rather than blocked callers.
     */
    private void loadFromDatabase(String uid) {
        loading = true;
        currentUid = uid;
        Context context = TaskManager.getContext();
        Cursor cursor = null;
        try {
            cursor = ComicDao.querySubscribes(context);
            synchronized (subscribes) {
                if (cursor.moveToFirst()) {
                    do {
                        Subscribe sub = new Subscribe(cursor, 0);
                        subscribes.put(sub.getId(), sub);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            synchronized(lock) {
                loaded = true;
                lock.notifyAll();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live synchronized map held by the instance, so put and remove act on the cache
     * directly.
     */
    public static Map<String, Subscribe> getAll() {
        SubscribeCache cache = getInstance();
        cache.awaitLoaded();
        return cache.subscribes;
    }

    public static void put(Subscribe sub) {
        getAll().put(sub.getId(), sub);
    }

    public static void putAll(List<Subscribe> subs) {
        for (Subscribe sub : subs) {
            getAll().put(sub.getId(), sub);
        }
    }

    public static void remove(String comicId) {
        getAll().remove(comicId);
    }

    public static void removeAll(List<Subscribe> subs) {
        for (Subscribe sub : subs) {
            getAll().remove(sub.getId());
        }
    }

    public static Subscribe get(String comicId) {
        return getAll().get(comicId);
    }

    public static boolean contains(String comicId) {
        return getAll().containsKey(comicId);
    }

    /**
     * Sorts a copy of the values by Subscribe's natural order; lists of 0 or 1 entries skip the
     * sort.
     */
    public static List<Subscribe> getSortedList() {
        List<Subscribe> subs = new LinkedList<Subscribe>(getAll().values());
        if(subs.size() > 1)
            Collections.sort(subs);
        return subs;
    }

    /**
     * Trims the keyword. Null or blank yields an empty immutable list. Otherwise it returns each
     * subscription whose title or sort key matches through SearchUtil.match, in map iteration
     * order.
     */
    public static List<Subscribe> search(String keyword) {
        if (keyword != null)
            keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword))
            return Collections.emptyList();
        ArrayList<Subscribe> values = new ArrayList<Subscribe>(getAll().values());
        ArrayList<Subscribe> result = new ArrayList<Subscribe>();
        for (Subscribe sub : values) {
            if (SearchUtil.match(keyword, sub.getTitle(), sub.getSortKey()))
                result.add(sub);
        }
        return result;
    }
}
