package app.core;

import java.io.File;

/**
 * Theme helpers for the theme screens.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Whether the theme's skin file has been downloaded already, so that it can be used at once. */
    public static boolean isDownloadable(DownloadRequest request) {
        return request != null && new File(SkinPaths.getLocalPath(request)).exists();
    }
}
