package app.core;

import android.content.Context;

/**
 * Looks up resource ids by type and name in the app's own package; 0 when there is none.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }
}
