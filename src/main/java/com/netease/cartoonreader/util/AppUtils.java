package com.netease.cartoonreader.util;

import android.content.Context;

import com.netease.cartoonreader.manager.SubscribeManager;
import com.netease.cartoonreader.transaction.local.Subscribe;

import java.io.File;

/**
 * Where a comic chapter's files lie on this device, what the shelf shows for a comic, and dp
 * sizes in pixels.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return app.core.CacheFiles.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return app.core.CacheFiles.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return app.core.CacheFiles.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return app.core.CacheFiles.dpToPx(context, dp);
    }

    private static File chapterDir(File root, String comicId, String catalogId) {
        return new File(new File(new File(root, "comic"), comicId), catalogId);
    }

    /** The chapter's downloaded file, in the cache folder. */
    public static String getCachePath(Context context, String comicId, String catalogId) {
        return chapterDir(context.getCacheDir(), comicId, catalogId).getPath();
    }

    /** The chapter's picture, beside its pages. */
    public static String getImagePath(Context context, String comicId, String catalogId) {
        return new File(chapterDir(context.getFilesDir(), comicId, catalogId), "image").getPath();
    }

    /** The folder that holds the chapter's pages. */
    public static String getPagesDir(Context context, String comicId, String catalogId) {
        return new File(chapterDir(context.getFilesDir(), comicId, catalogId), "pages").getPath();
    }

    /** The title of the comic's shelf entry, or "" when it is not on the shelf. */
    public static String getTitleText(Context context, String comicId) {
        Subscribe subscribe = SubscribeManager.getSubscribeMap().get(comicId);
        return subscribe == null || subscribe.getTitle() == null ? "" : subscribe.getTitle();
    }

    /** The latest chapter of the comic's shelf entry, or "" when it is not on the shelf. */
    public static String getSubtitleText(Context context, String comicId) {
        Subscribe subscribe = SubscribeManager.getSubscribeMap().get(comicId);
        return subscribe == null || subscribe.getLatest() == null ? "" : subscribe.getLatest();
    }
}
