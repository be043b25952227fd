/*
 * Stores CacheEntry2 records as JSON strings in SharedPreferences, one preference per entry key.
 * Every operation re-fetches the preferences through the application context. When no context is
 * available, writes and removals do nothing and reads return null. Writes use commit, so they
 * block until the change is persisted.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsStore implements CacheHolder, ItemStore {

    /**
     * Mutable and read on every call, so changing it redirects all later operations to another
     * preferences file.
     */
    @NonNull
    public static String preferenceName = ByteStringDecoder.decode(new byte[]{});

    public static SharedPrefsStore create() {
        return new SharedPrefsStore();
    }

    @Override
    public void putItem(@NonNull CacheEntry2 e) {
        Debug.check(e);
        SharedPreferences sharedPreferences = getPreferences();
        // Entries with a null uri are silently not stored, although the stored key is e.key.
        if (sharedPreferences != null && e.uri != null) {
            sharedPreferences.edit().putString(e.key, e.toJson()).commit();
        }
    }

    @Override
    @Nullable
    public CacheEntry2 getItem(String key) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            String value = sharedPreferences.getString(key, null);
            if (value != null) {
                // Malformed JSON is logged and treated like a missing entry.
                try {
                    final JSONObject jo = new JSONObject(value);
                    return new CacheEntry2(key, jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void remove2(String key) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(key).commit();
        }

    }

    @Override
    public void clear2() {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
    }

    @Nullable
    private SharedPreferences getPreferences() {
        final Context applicationContext = AppContext.getContext();
        // Mode 0 is MODE_PRIVATE.
        return (applicationContext != null) ? applicationContext.getSharedPreferences(preferenceName, 0) : null;
    }

}
