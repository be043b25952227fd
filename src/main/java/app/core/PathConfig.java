package app.core;

import java.io.File;

/**
 * Where the app keeps the files it downloads.
 */
public final class PathConfig {
    /** The downloaded skins, one file each. */
    public static final String SKIN_DIR = new File(CacheFiles.getRootPath(), "skin").getPath();

    private PathConfig() {
    }
}
