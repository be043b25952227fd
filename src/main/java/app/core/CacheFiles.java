package app.core;

import android.content.Context;

/**
 * Display helpers shared by the screens: dp to pixel conversion with the screen density that
 * init reads.
 */
public final class CacheFiles {

    private static float density;

    private CacheFiles() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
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
}
