package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps, per push type, the registration id a platform got, the account alias bound to it, and the
 * last failure the platform reported, in the push preferences.
 */
public final class AliasManager {
    static final String PREFS = "push_alias";

    private AliasManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The platform registered: its id is kept and a failure reported before is cleared. */
    public static void register(Context context, @Nullable String regId, int type) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        prefs(context).edit().putString("regid_" + type, regId).remove("error_" + type).apply();
    }

    /** Binds the account's alias to the registration; nothing to bind before the platform registered. */
    public static void bind(Context context, @Nullable String regId, int type) {
        String alias = AppConfig3.getInstance().getAliasProvider().getAlias(context);
        if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(alias)) {
            return;
        }
        prefs(context).edit().putString("regid_" + type, regId).putString("alias_" + type, alias).apply();
    }

    public static void unbind(Context context, @Nullable String regId, int type) {
        prefs(context).edit().remove("alias_" + type).apply();
    }

    public static void report(Context context, int type, String code, String reason) {
        LogFacade.warn("AliasManager", "push " + type + " failed: " + code + " " + reason);
        prefs(context).edit().putString("error_" + type, code).apply();
    }

    @Nullable
    public static String getAlias(Context context, int type) {
        return prefs(context).getString("alias_" + type, null);
    }
}
