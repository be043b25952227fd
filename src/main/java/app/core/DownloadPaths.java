package app.core;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded chapters live: one folder per book under the app's files, one folder per
 * chapter in it, the chapter's archive beside that folder and a temporary file while it loads.
 */
public final class DownloadPaths {

    private DownloadPaths() {
    }

    public static String getRoot(Context context) {
        return new File(context.getFilesDir(), "download").getAbsolutePath();
    }

    public static String getBookDir(Context context, String bookId) {
        return getRoot(context) + File.separator + bookId;
    }

    public static String getChapterDir(Context context, String bookId, String chapterId) {
        return getBookDir(context, bookId) + File.separator + chapterId;
    }

    public static String getChapterPath(Context context, String bookId, String chapterId) {
        return getChapterDir(context, bookId, chapterId) + ".zip";
    }

    public static String getChapterTempPath(Context context, String bookId, String chapterId) {
        return getChapterPath(context, bookId, chapterId) + ".tmp";
    }
}
