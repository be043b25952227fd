package app.core;

import java.io.File;

/** A new file path in the app's share folder for a picture handed to a share app. */
public final class FileNameGenerator {
    private FileNameGenerator() {
    }

    public static String generatePath() {
        return new File(CacheFiles.getRootPath(), "share/" + System.nanoTime() + ".jpg").getPath();
    }
}
