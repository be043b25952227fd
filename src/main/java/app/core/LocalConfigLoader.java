package app.core;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a config file kept on external storage, by its path under the storage root.
 */
final class LocalConfigLoader {
    private LocalConfigLoader() {
    }

    /** The file's text, or "" when it is missing or unreadable. */
    static String load(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
