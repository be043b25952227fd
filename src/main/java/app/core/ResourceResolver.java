/*
 * Null-checked lookups: a null context yields null instead of calling ReportClient2 or
 * ResourceHelper, and defaultToken always returns null.
 */
package app.core;

import android.content.Context;

public class ResourceResolver {

    public static ResourceProvider resolveProvider(Context context, String s) {
        if (context == null) {
            return null;
        }
        return ReportClient2.getInstance(context, s);
    }

    public static String defaultToken() {
        return null;
    }

    public static ResourceHandler resolveHandler(Context context, String s) {
        if (context == null) {
            return null;
        }
        return ResourceHelper.resolve(context, s);
    }
}
