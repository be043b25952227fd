/*
 * Resolves a base storage directory once and keeps a DiskCache3 rooted at that directory plus a
 * subdirectory name. Lookups, stores, size queries and clearing all go through that cache. When
 * the SD card is mounted, getBaseDir prefers a path read from CacheStore if it passes a probe-file
 * check; otherwise it uses the app's internal files directory. The directory and the cache are
 * static and built lazily on first use. reset drops both so the next call rebuilds them, while
 * init pins them to the internal files directory.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class AppStorage implements CacheHolder {
    /**
     * Created on the first getDiskCache call, replaced by init and cleared by reset.
     */
    @Nullable2
    private static DiskCache3 diskCache;
    /**
     * Null means getBaseDir has not resolved a directory yet.
     */
    @Nullable2
    private static String cachedDir;
    @NonNull
    public static String SUBDIR_NAME = StringDecoder.decode(new byte[]{});

    /**
     * A path counts as writable when it is an existing directory and a probe file in it either
     * already exists or is created without an IOException. The probe file is left in place.
     */
    private static boolean isWritableDirectory(@NonNull String path) {
        File testDir = new File(path);
        if (!testDir.isDirectory()) {
            return false;
        }
        File fakeFile = new File(testDir, StringDecoder.decode(new byte[]{}));
        if (!fakeFile.exists()) {
            try {
                fakeFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Nullable2
    public static String getBaseDir() {
        if (cachedDir == null) {
            final Context context = AppContext.getContext();
            if (DeviceInfo3.isSdcardMounted()) {
                // Mounted card: the stored path is tried first, with a fallback when it is not a
                // directory or the probe file cannot be made there.
                cachedDir = CacheStore.getStringWithContext(context);
                if (!isWritableDirectory(cachedDir)) {
                    cachedDir = getFilesDirPath(context);
                }
            } else {
                cachedDir = getFilesDirPath(context);
            }
        }
        return cachedDir;
    }

    @Nullable2
    public static String getFilesDirPath(@NonNull final Context context) {
        String pathname = null;
        try {
            // Any exception from getFilesDir is swallowed, leaving pathname null so the
            // package-name fallback below is used.
            pathname = context.getFilesDir().getPath();
        } catch (Exception ex) {
        }

        if (pathname == null) {
            pathname = String.format(StringDecoder.decode(new byte[]{}), context
                    .getPackageName());
        }
        return pathname;
    }

    public static synchronized void reset() {
        cachedDir = null;
        diskCache = null;
    }

    @Nullable2
    private static DiskCache3 getDiskCache() {
        if (diskCache == null) {
            // Built from getBaseDir, so the first cache access also fixes the base directory.
            diskCache = new DiskCache3(getBaseDir() + SUBDIR_NAME);
        }
        return diskCache;
    }

    public static synchronized void init() {
        cachedDir = getFilesDirPath(AppContext.getContext());
        diskCache = new DiskCache3(cachedDir + SUBDIR_NAME);
    }

    @NonNull
    public static String getCachePath() {
        return getDiskCache().getDir();
    }

    public static String getParentPath() {
        File file = new File(getDiskCache().getDir());
        // Null when the cache directory has no parent component.
        return file.getParent();
    }

    @Nullable2
    public static StreamTarget get(@NonNull String id) {
        return getWithEntity(id, null);
    }

    @Nullable2
    public static StreamTarget getWithEntity(@NonNull String id, @Nullable2 HttpEntity entity) {
        if (null == entity) {
            return getDiskCache().get(id);
        } else {
            return getDiskCache().get(id);
        }
    }

    @Nullable2
    public static StreamTarget getNonEmpty(@NonNull String id) {
        // Null and empty ids both return null without touching the cache.
        if (!TextUtils.isEmpty(id)) {
            return getDiskCache().find(id);
        }
        return null;
    }

    public static void put(final StreamTarget file, long currentTime, boolean fetchCover) {
        getDiskCache().put(file, currentTime, fetchCover);
    }

    public static void clearCache() {
        String dir = getDiskCache().getDir();
        if (!TextUtils.isEmpty(dir)) {
            // Files on disk are deleted before the cache's own state is cleared, and nothing
            // happens when the cache reports no directory. Listeners are told only through
            // notifyCacheCleared.
            FileUtils.delete(dir);
            getDiskCache().clear();
        }
    }

    public static void notifyCacheCleared() {
        TaskRunner.getInstance().post(new CacheClearedEvent());
    }

    public static long getCacheSize() {
        return getDiskCache().getSize();
    }

    public static boolean isValid(long currentTime) {
        return true;
    }

    public static String getSubDirPath() {
        return getBaseDir() + StringDecoder.decode(new byte[]{});
    }
}
