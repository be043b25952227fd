package app.core;

import android.app.Activity;

import com.netease.cartoonreader.activity.ComicReadActivity;

/**
 * What the reader keeps while a comic is read, from opening its detail screen on: how many
 * chapters have been opened, whether the tip to add the comic to the shelf is still to come, and
 * whether reading started from the first chapter. The reader opens through here.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** When the app started; a chapter newer than three days from here counts as new. */
    public static final long START_TIME_MILLIS = ComicDetailAdapter.START_TIME_MILLIS;

    private int openCount;
    private boolean showTips = true;
    private boolean fromStart;
    @Nullable
    private String waitingTips;
    @Nullable
    private static String shutDownJson;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Opens the reader on a chapter of the comic, at the given page. */
    public static void openReader(Activity activity, DownloadItem comic, DownloadRecord chapter, int page) {
        ComicReadActivity.start(activity, comic, chapter, page);
    }

    public static void openChapter(Activity activity, DownloadItem comic, DownloadRecord chapter, int page) {
        openReader(activity, comic, chapter, page);
    }

    /** The server's text for the app's forced shut-down screen. */
    @Nullable
    public static String getShutDownJson() {
        return shutDownJson;
    }

    /** A new comic: nothing opened yet, and the shelf tip to come. */
    public void reset() {
        openCount = 0;
        showTips = true;
    }

    /** The reader opens a chapter. */
    public void apply() {
        openCount++;
    }

    public void increment() {
        openCount++;
    }

    public int getOpenCount() {
        return openCount;
    }

    public boolean shouldShowTips() {
        return showTips;
    }

    public void setShowTips(boolean show) {
        showTips = show;
    }

    /** Reading starts from the first chapter (no chapter read before). */
    public void setFlag(boolean fromStart) {
        this.fromStart = fromStart;
    }

    /** The text shown while a chapter loads; none unless the server gave one. */
    @Nullable
    public String getWaitingTips() {
        return waitingTips;
    }
}
