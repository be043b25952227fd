/*
 * Process-wide cache of push message keys with a counter per key, plus a SharedPreferences store
 * holding one extra string per PushCommand. The key list lives only in memory and is empty again
 * after a process restart. List methods lock on the list, while the extra-string methods lock on
 * the instance. Each lookup builds a probe PushEntry carrying only the key and relies on
 * PushEntry.equals to match it against stored entries.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 小米push推送 已到达存储
 */

public class PushMessageCache {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private volatile static PushMessageCache instance;
    
    private List<PushEntry> entries = new ArrayList<PushEntry>();
    private Context context;
    
    private PushMessageCache(Context context) {
        // Keeps the application context so the singleton does not hold an activity; the passed
        // context is used only if that is null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static PushMessageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageCache.class) {
                if (instance == null) {
                    instance = new PushMessageCache(context);
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (entries.contains(entry)) {
                return true;
            }
            return false;
        }
    }
    
    public synchronized String getExtra(PushCommand cmd) {
        // Each PushCommand name is its own key in the mipush_extra file; a missing value reads as
        // an empty string.
        SharedPreferences sp = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        return sp.getString(cmd.name(), "");
    }

    public synchronized void putExtra(PushCommand cmd, String extra) {
        SharedPreferences sp = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        sp.edit().putString(cmd.name(), extra).commit();
    }
    
    public void add(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.count = 0;
            entry.key = key;
            // Adding an existing key replaces it, which resets its count to 0 and moves it to the
            // end of the list.
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
            entries.add(entry);
        }
    }

    public void remove(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
        }
    }

    public void increment(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (entries.contains(entry)) {
                Iterator<PushEntry> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    PushEntry e = iterator.next();
                    if (entry.equals(e)) {
                        entry = e;
                        break;
                    }
                }
            }
            // For an unknown key the probe itself is stored with count 1. For a stored key with
            // count 2, that entry becomes 3 and is moved to the end of the list.
            entry.count++;
            entries.remove(entry);
            entries.add(entry);
        }
    }

    public int getCount(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (entries.contains(entry)) {
                for (PushEntry e : entries) {
                    if (e.equals(entry)) {
                        return e.count;
                    }
                }
            }
            // Unknown keys report 0, the same as a key added but never incremented.
            return 0;
        }
    }
}
