package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings under the name some screens use: all of CacheStore's settings, and these few
 * that those screens read by name, kept in a preferences file of their own.
 */
public class SettingsStore extends CacheStore {

    private static SharedPreferences named() {
        return AppContext.getContext().getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    /** The reader shows the page number over each image. */
    public static boolean isShowFlagEnabled() {
        return named().getBoolean("show_flag", false);
    }

    /** An image taller than this many widths is laid out in pieces; 0 for no limit. */
    public static int getMaxPixelRatio() {
        return named().getInt("max_pixel_ratio", 0);
    }

    /** Tell before loading over mobile data. */
    public static boolean isNetworkTipEnabled() {
        return named().getBoolean("network_tip", true);
    }

    public static boolean isMobileDataTipEnabled() {
        return flag23();
    }

    public static boolean isMobileDownloadTipEnabled() {
        return named().getBoolean("mobile_download_tip", true);
    }

    public static int getStatusBarHeight() {
        return named().getInt("status_bar_height", 0);
    }

    public static void setStatusBarHeight(int height) {
        named().edit().putInt("status_bar_height", height).apply();
    }

    /** The folder local comics are read from. */
    public static String getString(Context context) {
        return getStringWithContext(context);
    }

    /** The name and text of the feedback chat's first message; null while the server gave none. */
    @Nullable
    public static String getFeedbackSenderName() {
        return named().getString("feedback_sender_name", null);
    }

    @Nullable
    public static String getFeedbackDefaultText() {
        return named().getString("feedback_default_text", null);
    }

    /** Where the feedback chat's history was last read up to. */
    public static long getFeedbackTime() {
        return named().getLong("feedback_offset", 0L);
    }

    public static void setFeedbackOffset(long offset) {
        named().edit().putLong("feedback_offset", offset).apply();
    }
}
