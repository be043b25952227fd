/*
 * Static helpers grouped as nested classes: a bit-mask test, a SimpleDateFormat factory and
 * external-storage queries. ExternalStorage checks the mount state and, only when mounted, builds
 * a StorageInfo through ofPath. ofPath reads block size and counts from StatFs and multiplies them
 * to fill total and available bytes.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;

public class StorageUtils {
    public static final class BitFlags {
        public static final boolean hasFlag(final int flags, final int flag) {
            // True only when every bit of flag is set in flags. Example: flags 0b0110 with flag
            // 0b0100 gives 0b0100, which equals flag, so true. Flag 0b1001 gives 0b0000, so false.
            // A flag of 0 always gives true.
            return flag == (flags & flag);
        }
    }

    public static final class DateFormats {
        @SuppressLint("SimpleDateFormat")
        public static SimpleDateFormat createDateFormat(String format) {
            // Builds a new instance on each call with the default locale; the suppressed lint
            // check is about that implicit locale.
            return new SimpleDateFormat(format);
        }
    }

    public static final class ExternalStorage {
        public static boolean isExternalStorageMounted() {
            final String state = Environment.getExternalStorageState();
            // Read-only media also counts as mounted, so the reported storage may not be writable.
            return Environment.MEDIA_MOUNTED.equals(state)
                           || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }
        public static StorageInfo getExternalStorageInfo() {
            if (isExternalStorageMounted()) {
                return StorageInfo.ofPath(Environment.getExternalStorageDirectory());
            }
            // Returns null when the storage is not mounted, so callers must check the result
            // before using it.
            return null;
        }
    }

    /**
     * Holds a path and its byte totals as measured when ofPath ran; nothing here refreshes them
     * later.
     */
    public static class StorageInfo {
        private File file;
        private long totalBytes;
        private long availableBytes;

        @Override
        public String toString() {
            return String.format("", getFile().getAbsolutePath(), getAvailableBytes(),
                                 getTotalBytes());
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public long getAvailableBytes() {
            return availableBytes;
        }

        public void setAvailableBytes(long availableBytes) {
            this.availableBytes = availableBytes;
        }

        public static StorageInfo ofPath(File file) {
            StorageInfo info = new StorageInfo();
            info.setFile(file);
            StatFs fs = new StatFs(file.getAbsolutePath());
            // Block values are held as long before multiplying, so 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000 without int overflow.
            long blockSize = fs.getBlockSize();
            long blockTotal = fs.getBlockCount();
            long blockAvail = fs.getAvailableBlocks();
            info.setTotalBytes(blockTotal * blockSize);
            info.setAvailableBytes(blockAvail * blockSize);
            return info;
        }
    }
}
