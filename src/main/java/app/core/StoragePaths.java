package app.core;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps what it downloads for its games: a folder in the app's storage.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getDownloadDir() {
        Context context = AppContext.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "avg_download");
        dir.mkdirs();
        return dir.getPath();
    }
}
