/*
 * Persists one string to a hidden file in an external storage folder and reads it back, verifying
 * it before use. Both paths find the file through getCacheFile, which yields null when storage is
 * unmounted, permissions are missing or the folder can't be created. In those cases reads return
 * null and writes do nothing. Writes run on a background executor, while reads run on the caller's
 * thread.
 */
package app.core;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

final class LocalCacheFile {
    private static final byte[] MAGIC_HEADER = new byte[]{'N', 'E', 'C'};

    private static File getCacheFile() {
        // Storage must be mounted, and the top activity must hold both read and write permission,
        // before the file is touched.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        if (!PermissionUtils.hasPermissions(ActivityTracker.getTopActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "appvendor");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, ".nec_reader");
    }

    // File layout: magic header, MD5 of the payload, UTF-8 payload.
    @Nullable
    static String readFromDisk() {
        File file = getCacheFile();
        if (file == null || !file.exists()) {
            return null;
        }
        try (BufferedSource bs = Okio.buffer(Okio.source(file))) {
            byte[] header = bs.readByteArray(3L);
            // A wrong header makes the read return null, and so does a file shorter than the
            // header, whose EOF lands in the IOException catch.
            if (!Arrays.equals(header, MAGIC_HEADER)) {
                return null;
            }
            ByteString md5 = bs.readByteString(16L);
            ByteString content = bs.readByteString();
            // The stored 16-byte MD5 must match the rest of the file, so a truncated or altered
            // payload returns null.
            if (content.md5().equals(md5)) {
                return content.utf8();
            }
            return null;
        } catch (IOException ignored) {
        }
        return null;
    }

    static void writeToDisk(@NotNull final String content) {
        Schedulers.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = LocalCacheFile.getCacheFile();
                if (file != null) {
                    try (BufferedSink bs = Okio.buffer(Okio.sink(file))) {
                        bs.write(LocalCacheFile.MAGIC_HEADER);
                        ByteString data = ByteString.encodeUtf8(content);
                        bs.write(data.md5());
                        bs.write(data);
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }
}
