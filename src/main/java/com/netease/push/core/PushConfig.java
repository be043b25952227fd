/*
 * Holds the push settings for the whole process in static fields, read and written only through
 * static getters and setters, so the class is never instantiated. Most fields are plain statics
 * with no synchronization. Only authId is volatile, so a write on one thread is seen by readers on
 * other threads. The defaults are: filter mode FILTER_BY_ID, all-passthrough mode on, test
 * platform name "Xiaomi" and Umeng alias type "blogid". pushType starts as null.
 * passthroughPushClients is filled with two client class names when the class loads, and
 * setPassthroughPushClients replaces its whole content.
 */
package com.netease.push.core;

import java.util.HashSet;
import java.util.Set;

public class PushConfig {

    /**
     * Public and mutable, so code can write it directly or through setTestPlatform. Both paths
     * change the same field.
     */
    public static boolean testPlatform;
    private static boolean filterEnabled;
    private static boolean debug;

    private static Class<?> mainActivityClass;
    private static Class<?> toActivityClass;
    private static boolean useDomain;
    private static String deviceId;
    private static String product;
    /**
     * volatile makes the latest authId visible across threads. None of the other fields here has
     * that guarantee.
     */
    private static volatile String authId;
    private static String authKey;
    private static String umengAliasType = "blogid";
    private static boolean pushDisabled;
    private static boolean xiaomiLogEnabled;
    private static boolean umengLogEnabld;

    /**
     * 使用哪一家的线上推送服务
     */
    private static String testPlatformName = "Xiaomi";

    /**
     * A public, shared HashSet. The getter returns this same instance, so any caller that modifies
     * it changes the config for everyone, and HashSet does no locking of its own.
     */
    public static Set<String> passthroughPushClients = new HashSet<>();
    private static boolean allPassThroughModeEnabled = true;

    static {
        passthroughPushClients.add("com.netease.push.xiaomi.XiaomiPushClient");
        passthroughPushClients.add("com.netease.push.hz.HzPushClient");
    }

    /**
     * UnityPushMsg.compareFilterKey reads this on every comparison to decide whether equal titles
     * also count as duplicates.
     */
    private static FilterMode filterMode = FilterMode.FILTER_BY_ID;

    public enum PushType {
        COMMON,
        FACTORY
    }

    /**
     * With FILTER_BY_ID, two messages match on msgId or unityPushId. With FILTER_BY_ID_AND_TITLE,
     * equal non-empty titles also make a match.
     */
    public enum FilterMode {
        FILTER_BY_ID,
        FILTER_BY_ID_AND_TITLE
    }

    /**
     * 主Activity的class
     *
     * @return Activity class
     */
    public static Class<?> getMainActivityClass() {
        return PushConfig.mainActivityClass;
    }

    public static void setMainActivityClass(Class<?> activityClass) {
        PushConfig.mainActivityClass = activityClass;
    }

    /**
     * 消息点击跳转的activity的class
     *
     * @return Activity class
     */
    public static Class<?> getToActivityClass() {
        return PushConfig.toActivityClass;
    }

    public static void setToActivityClass(Class<?> activityClass) {
        PushConfig.toActivityClass = activityClass;
    }

    public static boolean isUseDomain() {
        return useDomain;
    }

    public static void setUseDomain(boolean useDomain) {
        PushConfig.useDomain = useDomain;
    }

    /**
     * 获取设备号，可能为null
     *
     * @return 返回设备号，
     */
    public static String getDeviceId() {
        return PushConfig.deviceId;
    }

    public static void setDeviceId(String deviceId) {
        PushConfig.deviceId = deviceId;
    }

    public static String getProduct() {
        return PushConfig.product;
    }

    public static void setProduct(String product) {
        PushConfig.product = product;
    }

    public static String getAuthId() {
        return PushConfig.authId;
    }

    public static PushType getPushType() {
        return pushType;
    }

    public static void setPushType(PushType pushType) {
        PushConfig.pushType = pushType;
    }

    public static void setAuthId(String authId) {
        PushConfig.authId = authId;
    }

    /**
     * Declared after its accessors and never initialized, so getPushType returns null until
     * setPushType is called. UnityPush.isFactoryPush then reports true, because null is not
     * COMMON.
     */
    private static PushType pushType;

    public static String getAuthKey() {
        return PushConfig.authKey;
    }

    public static void setAuthKey(String authKey) {
        PushConfig.authKey = authKey;
    }

    /**
     * 设置测试平台名称
     *
     * @param name 测试平台名称
     */
    public static void setTestPlatformName(String name) {
        PushConfig.testPlatformName = name;
    }

    public static String getTestPlatformName() {
        return PushConfig.testPlatformName;
    }

    public static FilterMode getFilterMode() {
        return PushConfig.filterMode;
    }

    public static void setFilterMode(FilterMode filterMode) {
        PushConfig.filterMode = filterMode;
    }

    public static String getUmengAliasType() {
        return PushConfig.umengAliasType;
    }

    public static void setUmengAliasType(String umengAliasType) {
        PushConfig.umengAliasType = umengAliasType;
    }

    public static boolean isDebug() {
        return PushConfig.debug;
    }

    public static void setDebug(boolean debug) {
        PushConfig.debug = debug;
    }

    public static boolean isAllPassThroughModeEnabled() {
        return PushConfig.allPassThroughModeEnabled;
    }

    public static void setAllPassThroughModeEnabled(boolean allPassThroughModeEnabled) {
        PushConfig.allPassThroughModeEnabled = allPassThroughModeEnabled;
    }

    public static boolean isTestPlatform() {
        return PushConfig.testPlatform;
    }

    public static void setTestPlatform(boolean testPlatform) {
        PushConfig.testPlatform = testPlatform;
    }

    public static boolean isFilterEnabled() {
        return PushConfig.filterEnabled;
    }

    public static void setFilterEnabled(boolean filterEnabled) {
        PushConfig.filterEnabled = filterEnabled;
    }

    public static boolean isXiaomiLogEnabled() {
        return PushConfig.xiaomiLogEnabled;
    }

    public static void setXiaomiLogEnabled(boolean logEnabled) {
        PushConfig.xiaomiLogEnabled = logEnabled;
    }

    public static boolean isUmengLogEnabld() {
        return PushConfig.umengLogEnabld;
    }

    public static void setUmengLogEnabld(boolean logEnabld) {
        PushConfig.umengLogEnabld = logEnabld;
    }

    public static boolean isPushDisabled() {
        return PushConfig.pushDisabled;
    }

    public static void setPushDisabled(boolean pushDisabled) {
        PushConfig.pushDisabled = pushDisabled;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller land in the shared config.
     */
    public static Set<String> getPassthroughPushClients() {
        return PushConfig.passthroughPushClients;
    }

    /**
     * A null array leaves the set as it is, while a call with no arguments clears it. Duplicate
     * names collapse, so setPassthroughPushClients("A", "A") leaves a single entry.
     */
    public static void setPassthroughPushClients(String... clients) {
        if (clients != null) {
            PushConfig.passthroughPushClients.clear();
            for (String client : clients) {
                PushConfig.passthroughPushClients.add(client);
            }
        }
    }
}
