package app.core;

import android.content.Context;

/**
 * Turns dp into pixels with the screen density that {@link #init} reads.
 */
public final class DensityUtils {

    private static float density = 1f;

    private DensityUtils() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static float dpToPxFloat(float dp) {
        return dp * density;
    }
}
