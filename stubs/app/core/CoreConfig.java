/* Stand-in for the Xiaomi push SDK client, which cannot be had here; the app names its pieces in app.core. */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the SDK keeps on the device: the app's id and key, the registration id and the aliases
 * set, in its own preferences. The registration id is only there once one was put.
 */
public final class CoreConfig {
    private static final String PREFS = "mipush";

    private CoreConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveKeys(Context context, String appId, String appKey) {
        prefs(context).edit().putString("appId", appId).putString("appKey", appKey).apply();
    }

    @Nullable
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void putRegId(Context context, String regId, String category) {
        prefs(context).edit().putString("regId", regId).apply();
    }

    public static void putAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(prefs(context).getStringSet("aliases", new HashSet<>()));
        aliases.add(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static void removeAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(prefs(context).getStringSet("aliases", new HashSet<>()));
        aliases.remove(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static List<String> getAliases(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("aliases", new HashSet<>()));
    }
}
