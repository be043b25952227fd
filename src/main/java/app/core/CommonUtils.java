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
}
