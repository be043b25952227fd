package app.core;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's answers about this device's alias and tags: whether setting them worked is kept with
 * the push settings, and the alias or tags JPush reports are logged.
 */
public final class TagManager {

    static final String PREFS = "push_tags";
    static final String KEY_TAGS_SET = "tags_set";

    private TagManager() {
    }

    /** Sets the account's alias on JPush; whether it worked comes back through handleTagResult. */
    public static void setTags(Context context, String alias) {
        JPushInterface.setAlias(context, 1, alias);
    }

    public static void clearTags(Context context) {
        JPushInterface.deleteAlias(context, 1);
        handleTagResult(context, false);
    }

    public static void handleTagResult(Context context, boolean success) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TAGS_SET, success).apply();
    }

    public static void handleAliasIntent(Context context, Intent intent) {
        LogFacade.info("TagManager", "alias " + intent.getExtras());
    }

    public static void handleTagIntent(Context context, Intent intent) {
        LogFacade.info("TagManager", "tags " + intent.getExtras());
    }
}
