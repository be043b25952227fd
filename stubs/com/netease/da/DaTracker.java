/* Stand-in for the NetEase DA analytics SDK's tracker, a statistics service that can't be had here. */
package com.netease.da;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Takes events, users and properties as the DA SDK would, and sends them nowhere.
 */
public final class DaTracker {
    private static final DaTracker instance = new DaTracker();
    private final UserProfile userProfile = new UserProfile();

    private DaTracker() {
    }

    public static void init(Context context, String appKey, String appVersion, String channel) {
    }

    public static void start(Activity activity, String appKey, String appVersion, String channel) {
    }

    public static DaTracker getInstance() {
        return instance;
    }

    /** The properties of the current user. */
    public static final class UserProfile {
        public void set(String key, String value) {
        }

        public void set(Map<String, String> properties) {
        }

        public void setOnce(Map<String, String> properties) {
        }
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void enableCampaign() {
    }

    public void openCampaign() {
    }

    public void enableLog(boolean enable) {
    }

    public void enablePageTrack(boolean enable) {
    }

    public void enableRemoteDebug(boolean enable) {
    }

    public void startRemoteDebug(Intent intent) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setFlushBulkSize(int size) {
    }

    public void setFlushInterval(long interval) {
    }

    public void setCustomId(String customId) {
    }

    public void registerSuperProperties(Map<String, String> properties) {
    }

    public void registerSuperPropertiesOnce(Map<String, String> properties) {
    }

    public void login(String userId) {
    }

    public void loginUser(String userId) {
    }

    public void logout() {
    }

    public void logoutUser() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void upload() {
    }

    public void trackEvent(String eventId, String category, String label) {
    }

    public void trackEvent(String eventId, String category, String label, Map<String, String> params) {
    }
}
