package app.core;

import android.content.Context;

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
}
