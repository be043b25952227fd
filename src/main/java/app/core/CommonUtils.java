package app.core;

import android.app.Activity;
import android.content.Context;

import com.netease.cartoonreader.util.AppUtils;

/**
 * Helpers shared by the screens; the dp conversions go through CacheFiles.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return CacheFiles.dpToPx(context, dp);
    }

    /** A badge count: up to 99 as it is, more as "99+". */
    public static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** Sets up the screen's window the way AppUtils does for every screen. */
    public static void initActivity(Activity activity) {
        AppUtils.setupActivity(activity);
    }
}
