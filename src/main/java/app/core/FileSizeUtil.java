package app.core;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and storage, and their text for the screens ("512B", "12K", "1.5M", "2.3G").
 */
public final class FileSizeUtil {

    private FileSizeUtil() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return bytes / 1024 + "K";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fM", bytes / (1024f * 1024));
        }
        return String.format(Locale.ROOT, "%.1fG", bytes / (1024f * 1024 * 1024));
    }

    /** The bytes of every file under path; 0 when there is nothing there. */
    public static long getDirSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** The size of the storage that holds path; 0 when path is not there. */
    public static long getStorageCapacity(String path) {
        return path == null ? 0 : new File(path).getTotalSpace();
    }

    /** The free bytes of the storage that holds path; 0 when path is not there. */
    public static long freeSpaceOf(String path) {
        return path == null ? 0 : new File(path).getFreeSpace();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
