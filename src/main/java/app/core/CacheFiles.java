package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Display helpers shared by the screens: dp to pixel conversion with the screen density that
 * init reads.
 */
public final class CacheFiles {

    private static float density;

    /** A link that opens once the server has answered the login-token request sent for it. */
    static String pendingUrl;
    static int pendingRequestId = -1;

    private CacheFiles() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Adds a line, with its time, to the pay log in the app's files folder. */
    public static void append(String line) {
        Context context = AppContext.getContext();
        if (context == null) return;
        try (java.io.FileWriter out = new java.io.FileWriter(new File(context.getFilesDir(), "pay.log"), true)) {
            out.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (java.io.IOException ignored) {
        }
    }

    /** The screens' name for init. */
    public static void register(Context context) {
        init(context);
    }

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            init(context);
        }
        return (int) (dp * density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The folder of the app's own files, outside the cache that the system may clear.
     */
    public static String getRootPath() {
        Context app = ActivityTracker.getApplication();
        return app == null ? "" : app.getFilesDir().getPath();
    }

    /** The folder of a downloaded book. */
    public static String getDirPath(Context context, String id) {
        return DownloadPaths.getBookDir(context, id);
    }

    /** The archive of a downloaded book, beside its folder. */
    public static String getFilePath(Context context, String id) {
        return getDirPath(context, id) + ".zip";
    }

    /** Folders on external storage that still hold a book's downloads from before. */
    public static List<String> getDirs(Context context, String bookId) {
        List<String> dirs = new ArrayList<>();
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            File dir = new File(new File(external, "download"), bookId);
            if (dir.exists()) {
                dirs.add(dir.getAbsolutePath());
            }
        }
        return dirs;
    }

    /** A folder beside cacheDir that the files to delete are moved into, before it is deleted whole. */
    public static String getParentDir(Context context, String cacheDir) {
        return new File(new File(cacheDir).getParentFile(), ".deleting").getPath();
    }

    public static void ensureDirs(Context context) {
        new File(DownloadPaths.getRoot(context)).mkdirs();
    }

    /** The downloaded chapter's files, without their extension. */
    public static String getTargetPath(Context context, String bookId, String chapterId) {
        return DownloadPaths.getChapterDir(context, bookId, chapterId);
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** The find screen's chosen filter: type, sub type (-1 for none) and order. */
    public static int filterType = -1;
    public static int filterSubType = -1;
    public static int filterOrder = 1;

    private static String pendingType;

    /** A category the find screen is to open at when it next shows its list. */
    public static String getPendingType() {
        return pendingType;
    }

    public static void setPendingType(String type) {
        pendingType = type;
    }

    /** Keeps the link that waits for the login token. */
    public static void setPendingUrl(String url) {
        pendingUrl = url;
    }

    /** Keeps the serial of the login-token request sent for the pending link. */
    public static void sendRequest(int requestId) {
        pendingRequestId = requestId;
    }

    /** Writes the picture at pagePath, scaled down to at most 300 pixels wide, as the JPEG cover at coverPath. */
    public static boolean saveCover(String coverPath, String pagePath) {
        if (coverPath == null || pagePath == null) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(pagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > 300) {
            options.inSampleSize *= 2;
        }
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(pagePath, options);
        if (bitmap == null) {
            return false;
        }
        File cover = new File(coverPath);
        if (cover.getParentFile() != null) {
            cover.getParentFile().mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The chapter can be read now: it is free, bought, or a VIP chapter of a monthly (VIP) comic
     * while the account is VIP. Otherwise the reader shows its buy tip.
     */
    public static boolean isReady(DownloadItem comic, DownloadRecord chapter) {
        if (chapter.isOffline() || (chapter.getPrice() <= 0 && !chapter.isVip())) {
            return true;
        }
        return chapter.isVip() && comic.isBaoyue() && VipManager.getInstance().isVip();
    }

    /** Whether the chapter still has to be bought to be read: neither free, bought, nor open to the VIP. */
    public static boolean isChargeable(DownloadItem comic, DownloadRecord chapter) {
        return !isReady(comic, chapter);
    }

    /** A discount rate (0.85) as the tips show it, in tenths: "8.5", "8". */
    public static String formatDiscount(float discount) {
        return new java.text.DecimalFormat("0.#").format(discount * 10);
    }

    /** Whether downloads from before still lie on external storage, to be copied into the app's folder. */
    public static boolean isDataCopyAllowed() {
        File external = AppContext.getContext().getExternalFilesDir(null);
        String[] books = external == null ? null : new File(external, "download").list();
        return books != null && books.length > 0;
    }

    /** The number the text holds, 0 where it holds none (a user's level as the server sends it). */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Reports the opening of the messages (their ids, and the ids joined with '#') that led to a screen. */
    public static void handleParts(String[] ids, String joined) {
        Analytics.resetAll(joined, ids);
    }

    /** A comic's latest update as the lists show it: its day when the server gives a time in milliseconds, else the text as it is. */
    public static String formatLatest(String latest) {
        if (latest == null) {
            return "";
        }
        try {
            return CommonUtils.formatDate(Long.parseLong(latest));
        } catch (NumberFormatException e) {
            return latest;
        }
    }

    /** Puts the item into the list, which stays in the items' order (DownloadItem.getOrder, ascending). */
    public static void insertItem(List<DownloadItem> list, DownloadItem item) {
        int index = 0;
        while (index < list.size() && list.get(index).getOrder() <= item.getOrder()) {
            index++;
        }
        list.add(index, item);
    }

    public static void add(List<DownloadItem> list, DownloadItem item) {
        insertItem(list, item);
    }

    /** The WeChat share's transaction for a book: the book's id, which WeChat's answer hands back. */
    public static String getTransaction(String bookId) {
        return bookId;
    }

    /** A name's length as the server limits it: a character outside ASCII counts two. */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /** Empties the app's caches: its cache folder on disk and the images held in memory. */
    public static void clearCache(Context context) {
        FileUtils.delete(context.getCacheDir().getPath());
        ImageLoader.clearMemory(context);
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The folder of the app's downloads. */
    public static String getDownloadDir(Context context) {
        return DownloadPaths.getRoot(context);
    }
}
