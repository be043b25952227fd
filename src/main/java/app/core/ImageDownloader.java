package app.core;

import android.content.Context;

/**
 * Checks a chapter download's answer before the files are fetched: a chapter still locked for VIP
 * readers is not downloaded, and the answer must carry the archive's SHA-1 (40 hex digits) and its
 * five-character code.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    }

    public static boolean verify(Context context, DownloadRecord record, String sha1, String code) {
        return record != null && !record.isLocked()
                && sha1 != null && sha1.matches("[0-9a-fA-F]{40}")
                && code != null && code.length() == 5;
    }
}
