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

    /** Sets up the screen's window the way AppUtils does for every screen. */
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
}
