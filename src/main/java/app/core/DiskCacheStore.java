/*
 * Stores each cache entry as JSON text in a file of AppStorage, under the key "entry:" plus the
 * entry's key. The answer's own file stays under the bare key. The object holds no state, so the
 * static helpers build a fresh instance for each call. remove2 deletes both the entry file and the
 * answer file, and clear2 empties the whole AppStorage cache.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * The cache manager's store for disk-cached answers: each entry as JSON in a file of the disk
 * cache, beside the answer's own file.
 */
public class DiskCacheStore implements ItemStore {
    private static final String PREFIX = "entry:";

    public static DiskCacheStore create() {
        return new DiskCacheStore();
    }

    @Nullable
    public static CacheEntry2 get(String key) {
        return create().getItem(key);
    }

    public static void put(CacheEntry2 entry) {
        create().putItem(entry);
    }

    public static void delete(String key) {
        create().remove2(key);
    }

    @Nullable
    @Override
    public CacheEntry2 getItem(String key) {
        StreamTarget file = AppStorage.get(PREFIX + key);
        if (file == null || !file.exists2()) {
            return null;
        }
        try (InputStream in = file.openInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream at once. An empty file or
            // bad JSON throws, and the catch turns that into null.
            return new CacheEntry2(key, new JSONObject(scanner.useDelimiter("\\A").next()));
        } catch (Exception e) {
            return null;
        } finally {
            // Runs even after a parse failure, so the input stream is always released through the
            // file.
            file.closeInputStream();
        }
    }

    @Override
    public void putItem(CacheEntry2 item) {
        // A null entry or a null key is ignored, and nothing is written.
        if (item == null || item.key == null) {
            return;
        }
        StreamTarget file = AppStorage.get(PREFIX + item.key);
        try {
            OutputStream out = file.openOutputStream();
            out.write(item.toJson().getBytes("UTF-8"));
            file.closeOutputStream();
        } catch (Exception e) {
            file.close();
        }
    }

    @Override
    public void clear2() {
        AppStorage.clearCache();
    }

    @Override
    public void remove2(String key) {
        StreamTarget file = AppStorage.get(PREFIX + key);
        if (file != null) {
            file.delete2();
        }
        // The answer is stored under the plain key, without the prefix, so it is deleted here
        // together with its entry.
        StreamTarget answer = AppStorage.get(key);
        if (answer != null) {
            answer.delete2();
        }
    }
}
