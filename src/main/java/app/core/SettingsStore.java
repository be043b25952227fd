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

    // The reader's settings. Those the local reader shares are CacheStore's flags under their names.

    public static boolean isScrollMode(boolean domestic) {
        return domestic ? flag04() : named().getBoolean("scroll_mode_foreign", false);
    }

    public static void setScrollMode(boolean domestic, boolean scroll) {
        if (domestic) {
            setFlag04(scroll);
        } else {
            named().edit().putBoolean("scroll_mode_foreign", scroll).apply();
        }
    }

    public static boolean isNightMode() {
        return flag15();
    }

    public static void setNightMode(boolean night) {
        setFlag15(night);
    }

    public static int getBrightness() {
        return getInt03();
    }

    public static void setBrightness(int brightness) {
        setInt03(brightness);
    }

    public static int getDayBrightness() {
        return getInt04();
    }

    public static void setDayBrightness(int brightness) {
        setInt04(brightness);
    }

    public static boolean isBatteryShown() {
        return flag27();
    }

    public static void setBatteryShown(boolean shown) {
        setFlag27(shown);
    }

    public static boolean isReverseRead() {
        return flag09();
    }

    public static void setReverseRead(boolean reverse) {
        setFlag09(reverse);
    }

    /** The reader was last left upright. */
    public static boolean isPortrait() {
        return flag03();
    }

    public static void setPortrait(boolean portrait) {
        setFlag03(portrait);
    }

    public static boolean isPortraitLocked() {
        return named().getBoolean("portrait_locked", false);
    }

    public static boolean isRemarkOn() {
        return named().getBoolean("remark_on", true);
    }

    public static void setRemarkOn(boolean on) {
        named().edit().putBoolean("remark_on", on).apply();
    }

    public static boolean isRemarkLoginRequired() {
        return named().getBoolean("remark_login_required", true);
    }

    public static int getRemarkTipCount() {
        return named().getInt("remark_tip_count", 0);
    }

    public static void setRemarkTipCount(int count) {
        named().edit().putInt("remark_tip_count", count).apply();
    }

    public static String getRemarkDraft() {
        return named().getString("remark_draft", "");
    }

    public static void setRemarkDraft(String draft) {
        named().edit().putString("remark_draft", draft).apply();
    }

    public static boolean isMagnifierOn() {
        return named().getBoolean("magnifier_on", false);
    }

    public static void setMagnifierOn(boolean on) {
        named().edit().putBoolean("magnifier_on", on).apply();
    }

    public static boolean isVolumeKeyEnabled() {
        return named().getBoolean("volume_key", false);
    }

    public static void setVolumeKeyEnabled(boolean enabled) {
        named().edit().putBoolean("volume_key", enabled).apply();
    }

    /** The image quality the reader asks for: 1 standard, 2 high. */
    public static int getQuality() {
        return named().getInt("quality", 1);
    }

    public static void setQuality(int quality) {
        named().edit().putInt("quality", quality).apply();
    }

    // The reader's guides show until the reader has seen them.

    public static boolean isRemarkGuideEnabled() {
        return named().getBoolean("guide_remark", true);
    }

    public static void setRemarkGuideEnabled(boolean enabled) {
        named().edit().putBoolean("guide_remark", enabled).apply();
    }

    public static boolean isPageGuideEnabled() {
        return named().getBoolean("guide_page", true);
    }

    public static void setPageGuideEnabled(boolean enabled) {
        named().edit().putBoolean("guide_page", enabled).apply();
    }

    public static boolean isListGuideEnabled() {
        return named().getBoolean("guide_list", true);
    }

    public static void setListGuideEnabled(boolean enabled) {
        named().edit().putBoolean("guide_list", enabled).apply();
    }

    public static boolean isLongPressGuideEnabled() {
        return named().getBoolean("guide_long_press", true);
    }

    public static void setLongPressGuideEnabled(boolean enabled) {
        named().edit().putBoolean("guide_long_press", enabled).apply();
    }

    public static boolean isJapanHelpEnabled() {
        return named().getBoolean("guide_japan", true);
    }

    public static void setJapanHelpEnabled(boolean enabled) {
        named().edit().putBoolean("guide_japan", enabled).apply();
    }

    public static boolean isNetworkTipShown() {
        return named().getBoolean("network_tip_shown", false);
    }

    /** The free data card never authenticates here (its service is a stand-in that refuses). */
    public static boolean isFreeCardActive() {
        return named().getBoolean("free_card_active", false);
    }

    public static int getStartCount() {
        return named().getInt("start_count", 0);
    }

    public static long getMobileToastTime() {
        return named().getLong("mobile_toast_time", 0L);
    }

    public static void setNetworkTipShown(boolean shown) {
        named().edit().putBoolean("network_tip_shown", shown).apply();
    }
}
