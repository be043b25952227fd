package app.core;

import android.content.Context;

import java.io.File;

/** The game SDK's cache: the folder its game files go to (that of {@link StoragePaths}), its size, and clearing it. */
public final class CacheUtil {

    private static String cachePath;

    private CacheUtil() {
    }

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), "avg_download");
        dir.mkdirs();
        cachePath = dir.getPath();
    }

    public static String cachePath() {
        return cachePath != null ? cachePath : StoragePaths.getDownloadDir();
    }

    /** The bytes of all files in the folder and below it. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /** Deletes everything in the folder; the folder stays. */
    public static void clearFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearFolder(file);
                }
                file.delete();
            }
        }
    }
}
