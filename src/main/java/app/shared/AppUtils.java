package app.shared;

import android.content.Context;

import app.core.CacheFiles;

/** Where the app keeps its downloads. */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getDownloadDir(Context context) {
        return CacheFiles.getDownloadDir(context);
    }
}
