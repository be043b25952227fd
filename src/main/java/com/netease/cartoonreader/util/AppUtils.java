package com.netease.cartoonreader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.core.ActivityTracker;
import app.core.CacheFiles;
import app.core.WakeUpHelper;

import com.netease.cartoonreader.manager.SubscribeManager;
import com.netease.cartoonreader.transaction.local.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * The screens' shared helpers: sizes in dp, the status bar, counts and times as text, the network,
 * whether the app is running, where a comic chapter's files lie and what the shelf shows for a comic.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Lets the screen draw under a translucent status bar; its title bars leave room for it. */
    public static void setupActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setupStatusBar(Activity activity) {
        setupActivity(activity);
    }

    public static void setup(Activity activity) {
        setupActivity(activity);
    }

    public static void init(Activity activity) {
        setupActivity(activity);
    }

    public static void initActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void initStatusBar(Activity activity) {
        setupActivity(activity);
    }

    public static void initWindow(Activity activity) {
        setupActivity(activity);
    }

    public static void attach(Activity activity) {
        setupActivity(activity);
    }

    public static void attachActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void applyTo(Activity activity) {
        setupActivity(activity);
    }

    /** Lets the screen draw under a transparent status bar, as CommonUtils.setTranslucent does. */
    public static void setTranslucent(Activity activity) {
        app.core.CommonUtils.setTranslucent(activity);
    }

    /** Whether an account is signed in. */
    public static boolean isLogin() {
        return app.core.CommonUtils.isLoggedIn();
    }

    public static void setTransparent(Activity activity) {
        app.core.CommonUtils.setTranslucent(activity);
    }

    /** Colours the status bar with the colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A list with a gap of dp above and below its items, on the colour resource. */
    public static void setListPadding(Context context, ListView listView, float dp, int colorRes) {
        int padding = dp2px(context, dp);
        listView.setPadding(listView.getPaddingLeft(), padding, listView.getPaddingRight(), padding);
        listView.setClipToPadding(false);
        listView.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /** Whether the touch falls inside the view as it shows on screen. */
    public static boolean isTouchInView(MotionEvent event, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) ActivityTracker.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether a screen of the app is open. */
    public static boolean isAppRunning(Context context) {
        return ActivityTracker.getTopActivity() != null;
    }

    /** Another app has sent this one a message: it counts as a wake-up from that package. */
    public static void handleExternalMessage(Context context, String packageName) {
        WakeUpHelper.handleAction(context, packageName);
    }

    /** A count as text: below ten thousand as it is, above in ten-thousands with one decimal. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f\u4e07", count / 10000f);
    }

    public static String formatAmount(long amount) {
        return formatCount(amount);
    }

    public static String formatValue(long value) {
        return formatCount(value);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** A start time as its day and its hour: {"MM-dd", "HH:mm"}. */
    public static String[] formatStartTime(long millis) {
        Date date = new Date(millis);
        return new String[]{new SimpleDateFormat("MM-dd", Locale.US).format(date),
                new SimpleDateFormat("HH:mm", Locale.US).format(date)};
    }

    /** A section title as a button shows it: trimmed, empty when there is none. */
    public static String formatSectionTitle(String title) {
        return title == null ? "" : title.trim();
    }

    /** The level of the VIP mark's level-list drawable: the user's level, at least 0. */
    public static int getVipLevel(int level) {
        return Math.max(level, 0);
    }

    private static File chapterDir(File root, String comicId, String catalogId) {
        return new File(new File(new File(root, "comic"), comicId), catalogId);
    }

    /** The folder the app downloads apk files into. */
    public static String getDownloadDirectory(Context context) {
        return CacheFiles.getDownloadDir(context);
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

    private static String pendingWapUrl;
    private static long pendingUserId;

    /** The page that a login from a cover opened for, with the user it was for. */
    public static void setPendingWapUrl(String url) {
        pendingWapUrl = url;
    }

    public static void setPendingUserId(long userId) {
        pendingUserId = userId;
    }

    /** The number a user's level text starts with ("3", "Lv3" gives 3), 0 when there is none. */
    public static int getVipLevel(String level) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(level == null ? "" : level);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /** The level mark shown beside a user's name: none (0) below level 1. */
    public static int getLevelIcon(String level) {
        return getLevelIcon(getVipLevel(level));
    }

    public static int getLevelIcon(int level) {
        return level > 0 ? com.netease.cartoonreader.R.drawable.user_level_icon : 0;
    }

    /**
     * A screen opened from a message (its kind and id joined by '#') reports the opening once, with
     * the message and its parts, to the statistics.
     */
    public static void reportMessageOpened(String[] parts, String message) {
        app.core.Analytics.logEvent(message, parts);
    }

    /** Puts the text on the clipboard; false where there is none. */
    public static boolean copyText(Context context, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
        return true;
    }
}
