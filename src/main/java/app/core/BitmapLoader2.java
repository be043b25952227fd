/*
 * Decodes a chapter image cached on disk into a Bitmap, downsampled to fit a maximum edge length.
 * decode reads the cached bytes for the chapter's URL and tries the platform decoder first, then a
 * WebP decoder on a fresh stream. close drops the cache, after which isOpen is false and decode
 * throws.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.InputStream;

import me.everything.webp.WebPDecoder;

public class BitmapLoader2 {

    /**
     * Null when DiskCache2 construction failed or after close. It is assigned before open runs, so
     * a failure inside open still leaves it non-null.
     */
    @Nullable
    private DiskCache2 diskCache;
    private final String logTag = StringDecoder.decode(new byte[]{});

    public BitmapLoader2(@NonNull String cacheDirName, @NonNull String cacheSingleKey) {
        // Any exception is swallowed, so callers learn of a failure only through isOpen.
        try {
            diskCache = new DiskCache2(cacheDirName);
            diskCache.open(cacheSingleKey);
        } catch (Exception e) {
        }
    }

    @Nullable
    public Bitmap decode(@NonNull ComicChapter comicChapter) {
        String url;
        float[] sizes;
        if (diskCache == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if (comicChapter.isWebp()) {
            url = comicChapter.getWebpInfo().url;
            sizes = comicChapter.getWebpInfo().sizes;
        } else {
            url = comicChapter.getUrl();
            sizes = comicChapter.getSize();
        }
        int maxLength = CacheStore.getMaxImageSize();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only sizes[0] and sizes[1] are read. An array shorter than two throws here, outside the
        // try, so the exception reaches the caller.
        options.inSampleSize = CacheFiles.calculateInSampleSize(sizes[0], sizes[1], maxLength);
        Bitmap resultBitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = diskCache.open(diskCache.getKey(url));
            byte[] data = CacheFiles.readBytes(inputStream);
            if (data != null) {
                resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            if (resultBitmap == null) {
                // readBytes consumed the first stream, so it is closed and a fresh one is opened
                // for the WebP attempt.
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger2.warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
                }
                // fall back to decoding the cached data as WebP
                inputStream = diskCache.open(diskCache.getKey(url));
                resultBitmap = WebPDecoder.뒯().뒯(inputStream);
                if (resultBitmap == null) {
                    Logger2.warn(StringDecoder.decode(new byte[]{95, 108, 117, 85, 100, 119, 118, 96, 119}), StringDecoder.decode(new byte[]{}) + Build.VERSION.SDK_INT);
                } else if (resultBitmap.getWidth() >= maxLength || resultBitmap.getHeight() >= maxLength) {
                    // Reached for a decoded bitmap with an edge at or above maxLength; it is only
                    // logged and is still returned.
                    Logger2.warn(StringDecoder.decode(new byte[]{95, 108, 117, 85, 100, 119, 118, 96, 119}), StringDecoder.decode(new byte[]{}) + resultBitmap.getWidth() + "" + resultBitmap.getHeight() + StringDecoder.decode(new byte[]{}) + maxLength);
                }
            }
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
            // Any failure, including one after a bitmap was produced, recycles that bitmap so
            // decode returns null.
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
        } finally {
            // Closes whichever stream is current: the first one on the normal path, or the
            // reopened one after the WebP fallback.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Logger2.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + e.getMessage());
                }
            }
        }
        return resultBitmap;
    }

    public boolean isOpen() {
        return diskCache != null;
    }

    public void close() {
        // Only clears the reference; later decode calls then throw and isOpen returns false.
        if (diskCache != null) {
            diskCache = null;
        }
    }
}
