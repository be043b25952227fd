package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.app.NotificationManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.VideoPlayActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.data.AccountStore;

/**
 * Helpers shared by the screens; the dp conversions go through CacheFiles.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    /** Whether an account is signed in. */
    public static boolean isLoggedIn() {
        return AccountStore.getCurrentUserId() != null;
    }

    /** Reads the screen's display metrics for the dp conversions. */
    public static void init(Context context) {
        CacheFiles.init(context);
    }

    /** True when the time, in epoch milliseconds, falls on today's date. */
    public static boolean isSameDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Copies a file; a copy that fails is left out. */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            new File(to).delete();
            return false;
        }
    }

    /** The intent that views a link. */
    public static Intent createIntentForUrl(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The intent that plays a video item's film, as VideoPlayActivity.start does. */
    public static Intent createVideoIntent(Context context, VideoItem item) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("extra_common_comic_data", item.videoUrl);
        return intent;
    }

    public static int dipToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    /** A badge count: up to 99 as it is, more as "99+". */
    /** A day as the theme list shows an expiry: year, month and day. */
    public static String formatDate(long timeMillis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(timeMillis));
    }

    public static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** Sets up the screen's window the way AppUtils does for every screen. */
    /** Lets the activity draw under a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void initActivity(Activity activity) {
        AppUtils.setupActivity(activity);
    }

    /**
     * A count for display: as it is below ten thousand, else in ten-thousands (万) or hundred-millions (亿) with
     * one decimal, which is left out when it is zero.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        boolean yi = count >= 100000000L;
        long unit = yi ? 100000000L : 10000L;
        long tenths = count * 10 / unit;
        String value = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return value + (yi ? "亿" : "万");
    }

    /**
     * Loads the image at the link into the view, at width by height when sized, else whole, with the
     * progress bar shown until it is there. The view is then tagged with the image's file in the
     * image cache and its type (1 for a gif, else 0), which the galleries save from.
     */
    public static void loadImage(final Context context, final ImageView view, final String url, int width, int height,
                                 boolean sized, final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ImageLoader2.loadImageWithCallback(view, url, 0, sized ? width : -1, sized ? height : -1, new BitmapCallback() {
            @Override
            public void onUiGetImage(Bitmap bitmap) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (bitmap != null) {
                    tagCachedFile(context, view, url);
                }
            }
        });
    }

    private static void tagCachedFile(final Context context, final ImageView view, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = ImageLoader2.getCachedFile(context, url);
                if (file == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setTag(R.id.topic_gallery_img_file_path, file.getPath());
                        view.setTag(R.id.topic_gallery_img_type, url.toLowerCase().endsWith(".gif") ? 1 : 0);
                    }
                });
            }
        }).start();
    }

    /** The serial of the login-token request sent for a link that waits for it (CacheFiles.sendRequest). */
    public static int currentUserId() {
        return CacheFiles.pendingRequestId;
    }

    /** The link that waits for the login token (CacheFiles.setPendingUrl). */
    public static String getSecret() {
        return CacheFiles.pendingUrl;
    }

    /**
     * In how many times smaller an image is drawn so that its longest side fits maxSide (the
     * largest side the device draws): 2000 by 5000 with 4096 gives 2. At least 1.
     */
    public static int splitCount(float width, float height, int maxSide) {
        return Math.max(1, (int) Math.ceil(Math.max(width, height) / maxSide));
    }

    /** Whether the user lets the app show notifications. */
    public static boolean isPushEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /** Opens the system's notification settings of the app. */
    public static void openPushSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The name=value pairs of a query string (the part after a link's '?'). */
    public static Map<String, String> parseQuery(String query) {
        return UrlCodec.parseParams(query);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text (UTF-8) to the file, making its folder first; false when it can't. */
    public static boolean writeFile(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps where a local comic was left: a file in dir, named after the comic's path, with its path,
     * title, page count and the page reached.
     */
    public static boolean saveProgress(String dir, String path, String title, int pageCount, int progress) {
        org.json.JSONObject record = new org.json.JSONObject();
        try {
            record.put("path", path).put("title", title).put("pageCount", pageCount).put("progress", progress);
        } catch (org.json.JSONException e) {
            return false;
        }
        return writeFile(record.toString(), new File(dir, Integer.toHexString(path.hashCode())).getPath());
    }

    /** Writes a value to the app's log. */
    public static void logValue(String value) {
        Logger2.log("CommonUtils", value);
    }

    private static boolean mobileDataAllowed;

    /** Whether the user let videos play over mobile data in this run (asked once a run). */
    public static boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public static void setMobileDataAllowed(boolean allowed) {
        mobileDataAllowed = allowed;
    }

    /** Hands a page's apk link to the system, whose browser downloads it and offers to install it. */
    public static void installApk(Context context, String url) {
        context.startActivity(createIntentForUrl(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A list's "latest" text: a time in milliseconds is shown as a date, a chapter's name as it is. */
    public static String formatDate(String latest) {
        if (latest != null && latest.matches("\\d{10,}")) {
            return formatDate(Long.parseLong(latest));
        }
        return latest == null ? "" : latest;
    }

    /** The chapter's name in a reading record's label (the label, without surrounding blanks). */
    public static String getChapterName(String label) {
        return label == null ? null : label.trim();
    }

    /**
     * Opens a banner's target: the app it names when that is installed (else its apk link is
     * handed on), or the screen its action gives, as the home screen's actions do.
     */
    public static void openBannerItem(android.app.Activity activity, String id, int action, int stype, String title,
                                      String url, String cover, String pkgName, String appUrl) {
        if (!android.text.TextUtils.isEmpty(pkgName)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (launch != null) {
                activity.startActivity(launch);
            } else if (!android.text.TextUtils.isEmpty(appUrl)) {
                installApk(activity, appUrl);
            }
            return;
        }
        switch (action) {
            case 0:
                com.netease.cartoonreader.activity.ComicDetailActivity.start(activity, id);
                break;
            case 1:
                if (!android.text.TextUtils.isEmpty(url)) {
                    com.netease.cartoonreader.activity.ComicWapActivity.startPage(activity, url, null);
                } else if (!android.text.TextUtils.isEmpty(id)) {
                    com.netease.cartoonreader.activity.BookListActivity.start(activity, id, title);
                }
                break;
            case 2:
                com.netease.cartoonreader.activity.TopicDetailActivity.start(activity, id);
                break;
            case 3:
                com.netease.cartoonreader.activity.AuthorWorksListActivity.start(activity, title, url);
                break;
            case 4:
                com.netease.cartoonreader.activity.ComicWapActivity.startPage(activity, url, title);
                break;
            case 5:
                WebHelper.openUrl(activity, url);
                break;
            default:
        }
    }
}
