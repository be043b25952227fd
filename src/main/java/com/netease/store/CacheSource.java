package com.netease.store;

import android.content.Context;

import app.core.AppContext;

import com.netease.store.file.CacheFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where cached responses lie: one file for each url, named by the url's MD5, in the app's cache folder.
 */
public final class CacheSource {
    static final String DIR_NAME = "http";

    private CacheSource() {
    }

    /** The file at path, or null for no path. */
    public static CacheFile forPath(String path) {
        return path == null ? null : new CacheFile(path);
    }

    public static CacheFile forUrl(String url) {
        Context context = AppContext.getContext();
        File dir = new File(context.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return new CacheFile(new File(dir, md5(url)).getPath());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
