/*
 * Reads one string and writes a batch of strings in a named SharedPreferences file opened in
 * private mode.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

// SharedPreferences字符串存取
public final class PrefsUtil {

    public static String getString2(Context context, String preferenceName, String key,
                                            String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        // defValue is returned when the key is absent.
        return sharedPreferences.getString(key, defValue);
    }

    public static void putStrings(Context context, String preferenceName, Map<String, String> pairs) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE).edit();
        if (editor != null) {
            for(String key:pairs.keySet()) {
                editor.putString(key, pairs.get(key));
            }
            // All pairs are applied in one synchronous commit; an empty map commits no changes.
            editor.commit();
        }
    }
}
