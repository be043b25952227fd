package app.core;

import java.io.File;

/**
 * Where the downloaded skin files lie: one file per theme, named by its key.
 */
public final class SkinPaths {

    private SkinPaths() {
    }

    public static String getLocalPath(DownloadRequest request) {
        return new File(new File(CacheFiles.getRootPath(), "skin"), request.key).getPath();
    }
}
