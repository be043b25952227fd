/*
 * Static facade that routes app statistics to up to three places: a DaTracker instance, the
 * action-log queue held by ActionLogManager, and, in debug mode, an HTTP point check that an
 * UploadTask runs on a thread pool. Callers register first: registerDAWithAppKey and
 * registerSTWithAppKey fill static fields, and openStatis passes those values to DaTracker.init
 * and builds the user-agent string. Each tracking call looks up a point number in a map parsed
 * from a JSON asset, fills that point's values from the caller's parameters, merges any extra map
 * entries, and sends the result to the targets picked by a bitmask. All state is static and
 * shared, so the last registration call wins.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.netease.da.DaTracker;
import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.net.UploadTask;
import com.netease.eventstatis.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStatisManager {

    /**
     * Bit flags for the uploadTargets argument of trackWithPointNo; they are ORed together, so
     * passing 3 (UPLOAD_TARGET_DA | UPLOAD_TARGET_AS) sends one event to both targets.
     */
    public static final int UPLOAD_TARGET_DA = 1;
    public static final int UPLOAD_TARGET_AS = 1 << 1;

    /**
     * Asset read when registerSTWithAppKey gets no file name, or when the stored name is empty at
     * load time.
     */
    private static final String DEFAULT_STATISC_FILE_NAME = "StatProfile.json";

    /**
     * Runs each debug UploadTask off the caller's thread; a cached pool makes a new thread
     * whenever no idle one is free.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Point number to point definition, parsed from the asset file; getPointData() reloads it
     * lazily while it is null or empty.
     */
    private static Map<String, StatisPointInfo> sMap;
    /**
     * Debug switch: when true, trackWithPointNo also posts each point to sUrl and logs the merged
     * key map.
     */
    private static boolean sDaDebug;
    /**
     * Set by openStatis and by resumeStatis/closeStatis; together with sDaDebug it decides whether
     * the debug point upload runs.
     */
    private static boolean sCanTrack;
    private static String sUrl;
    private static String sAESKey;
    private static String sDAKey;
    private static String sAppVersion;
    private static String sChannel;
    private static String sUserId;
    private static String sDeviceId;
    private static String sOsVersion;
    /**
     * Built once by openStatis and then reused; doUpload passes it to every UploadTask, so it is
     * still null if openStatis has not run yet.
     */
    private static String sXUserAgent;
    private static boolean sNeedUserType = true;

    private static String mFileName;
    private static Context mContext;
    private static LabelProxy mProxy;
    /**
     * Leading field of the user-agent string; it only takes effect if setPlatform is called before
     * openStatis first builds sXUserAgent.
     */
    private static String mPlatfrom = EventStatisManager.PLATFORM;
    private static Map<String, String> extraMap;

    /**
     * H_PROTOCOL_VERSION has ten %s slots, which getXUserAgent fills in a fixed order.
     */
    private static final String
            TARGET_HTTP_URL = "https://stats.example/pointValid.json",
            ERROR_NO_DATA = "no_data",
            ERROR_NO_FIND = "no_find",
            PLATFORM = "android",
            // %s/%s/%s (%s;%s;%s) (android;%s;%s) (%s;%s)
            H_PROTOCOL_VERSION = "%s/%s/%s (%s;%s;%s) (android;%s;%s) (%s;%s)",
            PROTOCOL_VERSION = "1.1.0",
            SDK_VERSION = "2.5.1";

    public static boolean isSDaDebug() {
        return sDaDebug;
    }

    public static void setSDaDebug(boolean sDaDebug) {
        EventStatisManager.sDaDebug = sDaDebug;
    }

    /**
     * 注册 DA
     *
     * @param sDAKey
     * @param sAppVersion
     * @param sChannel
     */
    public static void registerDAWithAppKey(String sDAKey, String sAppVersion, String sChannel, String sDeviceId) {
        // Only stores the values; they reach DaTracker when openStatis runs, so this call must
        // come before openStatis.
        EventStatisManager.sDAKey = sDAKey;
        EventStatisManager.sAppVersion = sAppVersion;
        EventStatisManager.sChannel = sChannel;
        EventStatisManager.sDeviceId = sDeviceId;
    }

    /**
     * Register for ST(Statistic)
     *
     * @param context
     * @param sAppKey
     * @param sAESKey
     * @throws JSONException
     */
    public static void registerSTWithAppKey(Context context, String sAppKey, String sAESKey) throws JSONException {
        registerSTWithAppKey(context, sAppKey, sAESKey, DEFAULT_STATISC_FILE_NAME);
    }

    /**
     * Register for ST(Statistic)
     *
     * @param context
     * @param sAppKey
     * @param sAESKey
     * @param statisFileName
     * @throws JSONException
     */
    public static void registerSTWithAppKey(Context context, String sAppKey, String sAESKey, String statisFileName) throws JSONException {
        // Loads the point map straight away from the assets, so a JSONException from a malformed
        // file reaches the caller here; if context is null, sMap becomes null and the later lazy
        // reload also finds no context.
        EventStatisManager.sAESKey = sAESKey;
        if (context != null) {
            // The application context is kept rather than the given one, so the lazy reload in
            // getPointData() does not hold on to an Activity.
            mContext = context.getApplicationContext();
        }
        mFileName = statisFileName;
        sMap = getPointData(context, statisFileName);
        sUrl = buildUrl(sAppKey);
    }

    public static void registerActionServerWithAppId(Context context, String appId, String appId2, String srandomNumber, String registerChannelId, boolean isCloseActionLog) {
        // If any put fails, the exception is only printed and init still runs with whatever fields
        // were already added.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("clientPlatform", PLATFORM);
            extraJson.put("channelId", registerChannelId);
            extraJson.put("appId", appId);
            // An explicit srandomNumber takes priority; otherwise the cached or freshly read
            // device id from getDeviceId is used.
            extraJson.put("deviceId", srandomNumber != null ? srandomNumber : getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActionLogManager.INSTANCE.init(context, isCloseActionLog, appId, appId2, extraJson);
    }

    public static void changeUploadActionLogBehavior(int actionLogUploadMode, int actionLogTimingMode) {
        ActionLogManager.INSTANCE.changedUploadBehavior(actionLogUploadMode, actionLogTimingMode);
    }

    /**
     * 退出 App 时需要调用此方法
     */
    public static void quit() {
        // 结束行为日志
        ActionLogManager.INSTANCE.quit();
    }

    /**
     * Adds the app key as a URL-encoded query parameter; for example, appKey "a b" gives the base
     * URL followed by "?key=a+b". An empty key returns the bare base URL.
     */
    private static String buildUrl(String appKey) {
        StringBuilder builder = new StringBuilder(TARGET_HTTP_URL);
        if (TextUtils.isEmpty(appKey)) {
            if (sDaDebug) {
                log("error,ST平台appkey = " + appKey);
            }
            return builder.toString();
        }
        // Chooses '?' or '&' so the key is added correctly whether or not the base URL already has
        // a query string.
        if (TARGET_HTTP_URL.indexOf('?') < 0) {
            builder.append('?');
        } else {
            builder.append('&');
        }
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("key", appKey));
        builder.append(URLEncodedUtils.format(pairs, "utf-8"));
        return builder.toString();
    }

    /**
     * <span class="en">need be called on Launched</span>
     * <span class="ch">用户App启动时需要设置</span>
     *
     * @param context
     */
    public static void openStatis(Context context) {
        // Reads sDAKey and sChannel set by registerDAWithAppKey; getAppVersion falls back to the
        // package version name when no version was registered.
        DaTracker.init(context, sDAKey, getAppVersion(context), sChannel);
        DaTracker.getInstance().setDebugMode(sDaDebug);
        // On API 14 and above tracking is enabled here for good, while resumeStatis and
        // closeStatis only toggle it on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sCanTrack = true;
        } else {
            sCanTrack = false;
        }

        // The user agent is computed only once; later calls to setPlatform or changes to the
        // channel do not rebuild it.
        if (sXUserAgent == null) {
            sXUserAgent = getXUserAgent(context);
        }
    }

    /**
     * 是否暴露远程调试的开关
     *
     * @param enableRemoteDebug 是否进入 Debug 模式
     */
    public static void enableRemoteDebug(boolean enableRemoteDebug) {
        DaTracker.getInstance().enableRemoteDebug(enableRemoteDebug);
    }

    /**
     * 启动远程调试的开关
     *
     * @param intent 进入远程调试的扫描界面的意图
     */
    public static void startRemoteDebug(Intent intent) {
        DaTracker.getInstance().startRemoteDebug(intent);
    }

    /**
     * 开启或者关闭 SDK Log
     *
     * @param enableLog 是否开启 SDK Log
     */
    public static void enableLog(boolean enableLog) {
        DaTracker.getInstance().enableLog(enableLog);
    }


    /*************************************************
     * APP统计
     *************************************************
     */

    /**
     * 是否自动布点统计页面浏览
     * @param enablePageTracking 是否开启页面浏览统计
     */
    public static void enablePageTrack(boolean enablePageTracking) {
        DaTracker.getInstance().enablePageTrack(enablePageTracking);
    }

    /**
     * 批量上报队列的长度
     *
     * @param flushBulkSize 批量上报队列的长度
     */
    public static void setFlushBulkSize(int flushBulkSize) {
        DaTracker.getInstance().setFlushBulkSize(flushBulkSize);
    }

    /**
     * <p>设置上报时间间隔</p>
     *
     * @param flushInterval 上报时间间隔
     */
    public void setFlushInterval(long flushInterval) {
        DaTracker.getInstance().setFlushInterval(flushInterval);
    }

    /**
     * 登录时是否同时设置用户类型属性，默认开启
     *
     * @param needUserType 是否设置用户类型属性
     */
    public static void setNeedUserType(boolean needUserType) {
        sNeedUserType = needUserType;
    }

    /**
     * 开启推广统计
     */
    public static void openCampaign() {
        DaTracker.getInstance().enableCampaign();
    }

    /**
     * 注册全局属性
     *
     * @param extraMap
     */
    public static void registerGlobalProperties(Map<String, String> extraMap) {
        // Null or empty maps are dropped here, so DaTracker is never called with nothing to
        // register.
        if (isMapValid(extraMap)) {
            DaTracker.getInstance().registerSuperProperties(extraMap);
        }
    }

    /**
     * 注册全局属性
     *
     * @param extraMap
     */
    public static void registerGlobalPropertiesOnce(Map<String, String> extraMap) {
        if (isMapValid(extraMap)) {
            DaTracker.getInstance().registerSuperPropertiesOnce(extraMap);
        }
    }

    /**
     * 设置用户属性
     * <span class="en">Set User property</span>
     *
     * @param userExtraMap
     */
    public static void setUserProperty(Map<String, String> userExtraMap) {
        if (isMapValid(userExtraMap)) {
            DaTracker.getInstance().getUserProfile().set(userExtraMap);
        }
    }

    /**
     * 设置用户属性
     * <span class="en">Set User property</span>
     *
     * @param key and value
     */
    public static void setUserProperty(String key, String value) {
        // Both key and value must be non-empty; an empty value is ignored rather than clearing the
        // property.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            DaTracker.getInstance().getUserProfile().set(key, value);
        }
    }

    /**
     * 设置用户属性
     * <span class="en">Set User property</span>
     *
     * @param userOnceExtraMap
     */
    public static void setUserPropertyOnce(Map<String, String> userOnceExtraMap) {
        if (isMapValid(userOnceExtraMap)) {
            DaTracker.getInstance().getUserProfile().setOnce(userOnceExtraMap);
        }
    }

    /**
     * 用户登录接口
     * <span class="en">User Login</span>
     * {@link com.netease.eventstatis.EventStatisManager#loginUser(String, UserType)}
     *
     * @param sUserId
     */
    public static void loginUser(String sUserId) {
        loginUser(sUserId, UserType.UNKONWN);
    }

    /**
     * 设置用户自定义Id
     *
     * @param customId
     */
    public static void setCustomId(String customId) {
        if (TextUtils.isEmpty(customId)) {
            return;
        }

        // 旧版本 DA 可能没有该方法
        try {
            DaTracker.getInstance().setCustomId(customId);
        } catch (java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置平台号
     *
     * @param platform
     */
    public static void setPlatform(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        mPlatfrom = platform;
    }

    /**
     * 用户登录接口
     * <span class="en">User Login</span>
     * {@link com.netease.eventstatis.EventStatisManager#loginUser(String, String, String)}
     *
     * @param sUserId     用户ID
     * @param enUserType
     */
    public static void loginUser(String sUserId, UserType enUserType) {
        // The user type is sent as its numeric value in decimal text, with its description as a
        // second property.
        loginUser(sUserId, Integer.toString(enUserType.getTypeValue()), enUserType.getUserTypeDesc());
    }

    /**
     * 用户登录接口
     * <span class="en">User Login</span>
     * {@link EventStatisManager#loginUser(String, UserType)}
     * {@link EventStatisManager#loginUser(String)}
     *
     * @param sUserId
     * @param userType
     * @param userTypeDesc
     */
    public static void loginUser(String sUserId, String userType, String userTypeDesc) {
        try {
            // An empty or null id is stored as "" and still passed to loginUser, so any previous
            // id is replaced rather than kept.
            if (TextUtils.isEmpty(sUserId)) {
                EventStatisManager.sUserId = "";
                DaTracker.getInstance().loginUser("");
            } else {
                DaTracker.getInstance().loginUser(sUserId);
                EventStatisManager.sUserId = sUserId;
            }

            // When enabled, the type fields are written through setUserProperty(Map), which skips
            // them only if the map is empty, and this map always has two entries.
            if (sNeedUserType) {
                // 用户类型
                Map<String, String> sAbtestingMap = new HashMap<>();
                sAbtestingMap.put("UserType", userType);
                sAbtestingMap.put("UserTypeDesc", userTypeDesc);
                setUserProperty(sAbtestingMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置统计用的userid
     *
     * @param paramString
     */
    public static void setStUserId(String paramString) {
        EventStatisManager.sUserId = paramString;
    }

    /**
     * 登出当前用户
     * <span class="en">User Login Out</span>
     */
    public static void logoutUser() {
        DaTracker.getInstance().logoutUser();
    }

    /**
     * 继续统计
     * <span class="en">Resume staistic</span>
     */
    public static void resumeStatis() {
        // Pausing and resuming only act below API 14; on newer releases both methods do nothing
        // and sCanTrack stays as openStatis set it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DaTracker.getInstance().resume();
            sCanTrack = true;
        }
    }

    /**
     * 暂停统计
     * <span class="en">Close staistic</span>
     */
    public static void closeStatis() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sCanTrack = false;
            DaTracker.getInstance().pause();
        }
    }

    /**
     * <span class="en">Upload data immediately</span>
     * <span class="ch">立即上传统计的数据</span>
     */
    public static void uploadStatis() {
        DaTracker.getInstance().upload();
    }

    public static void setLabelProxy(LabelProxy proxy) {
        mProxy = proxy;
    }

    /**
     * 按布点编号上报事件
     * 参见{@link StatisPointInfo}，params中对应的顺序参见{@link StatisPointInfo#keys}
     *
     * @param pointNo
     * @param params
     */
    public static void trackWithPointNo(String pointNo, String... params) {
        trackWithPointNo(pointNo, UPLOAD_TARGET_DA, params);
    }

    /**
     * Main dispatch path: it checks the point map and the point, binds params to the point's keys
     * in order, asks the label proxy for a label, and then sends to each target whose bit is set
     * in uploadTargets.
     */
    public static void trackWithPointNo(String pointNo, int uploadTargets, String... params) {
        Map<String, StatisPointInfo> map = getPointData();
        // Stops with a log line when the map could not be loaded or is empty, or when
        // DaTracker.getInstance() returns null.
        if (checkParamsInvalid(DaTracker.getInstance(), map)) {
            return;
        }
        StatisPointInfo info = map.get(pointNo);
        if (checkPointInvalid(DaTracker.getInstance(), info)) {
            return;
        }
        // Values are written into the shared StatisPointInfo taken from sMap, so the key map read
        // next reflects this call's params.
        info.setValues(params);
        String label = "";
        Map<String, String> keysMap = info.getKeyValues();
        // Copied to a local so that a concurrent setLabelProxy cannot change the proxy between the
        // null check and the call; without a proxy the label stays "".
        LabelProxy proxy = mProxy;
        if (proxy != null) {
            label = proxy.getLabel(keysMap);
        }
        if (sDaDebug && sCanTrack) {
            sendStatisPointToPlatform(info, label, params);
        }
        // Extra entries are added on top of the point's keys and replace values with the same key;
        // when the point has no keys, a new map made from extraMap alone is used.
        if (isMapValid(extraMap)) {
            if (isMapValid(keysMap)) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    keysMap.put(entry.getKey(), entry.getValue());
                }
            } else {
                keysMap = new HashMap<>(extraMap);
            }
            if (sDaDebug) {
                log("keysMap = " + keysMap);
            }
        }

        // upload to DataAnalysis
        if ((uploadTargets & UPLOAD_TARGET_DA) == UPLOAD_TARGET_DA) {
            // An empty key map goes through the three-argument overload, which passes null for the
            // properties.
            if (isMapValid(keysMap)) {
                trackEvent(info.eventId, info.category, label, keysMap);
            } else {
                trackEvent(info.eventId, info.category, label);
            }
        }

        // upload to action log server
        if ((uploadTargets & UPLOAD_TARGET_AS) == UPLOAD_TARGET_AS) {
            // The action log gets the same merged key map as the DA event, together with the
            // current sUserId and the cached OS and app versions.
            ActionLog actionLog = createActionLog(info.eventId, info.category, keysMap);

            ActionLogManager.INSTANCE.addActionLog(actionLog);
        }
    }


    private static void trackEvent(String eventId, String category, String label) {
        trackEvent(eventId, category, label, null);
    }

    private static void trackEvent(String eventId, String category, String label, Map<String, String> keysMap) {
        DaTracker.getInstance().trackEvent(eventId, category, label, keysMap);
    }

    private static ActionLog createActionLog(String eventId, String category, Map<String, String> keysMap) {
        ActionLog actionLog = new ActionLog();
        actionLog.setTime(System.currentTimeMillis());
        actionLog.setEventId(eventId);
        actionLog.setCategory(category);
        actionLog.setUserId(sUserId);
        actionLog.setOsVersion(getOsVersion());
        actionLog.setAppVersion(sAppVersion);

        // With no keys, keyValues is left unset; otherwise each entry becomes a string property of
        // one JSON object.
        if (keysMap != null && !keysMap.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (String key : keysMap.keySet()) {
                String   value = keysMap.get(key);
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            actionLog.setKeyValues(jsonObject.toString());
        }
        return actionLog;
    }

    /**
     * 按布点编号上报事件
     * keySet 与 {@link StatisPointInfo#keys}对应
     *
     * @param pointNo
     * @param keySet  参见{@link StatisPointInfo#keys}
     */
    @SuppressWarnings("unchecked")
    public static void trackWithPointNo(String pointNo, Map keySet) {
        // Map form: values are taken from keySet in the order of the point's keys, so the caller
        // does not need to know that order.
        Map<String, StatisPointInfo> map = getPointData();
        if (checkParamsInvalid(DaTracker.getInstance(), map)) {
            return;
        }
        StatisPointInfo info = map.get(pointNo);
        if (checkPointInvalid(DaTracker.getInstance(), info)) {
            return;
        }
        // An empty keySet, or a point with no keys, falls back to sending the point with no
        // params.
        if (keySet == null || keySet.isEmpty() || info.keys == null) {
            trackWithPointNo(pointNo);
        } else {
            String[] keys = info.keys;
            String[] values = new String[keys.length];
            // A key missing from keySet becomes ""; for example keys {"a","b"} and keySet {b=2}
            // give values {"", "2"}. The point is then looked up again by the varargs overload.
            for (int i = 0; i < keys.length; i++) {
                Object value = keySet.get(keys[i]);
                values[i] = value == null ? "" : value.toString();
            }
            trackWithPointNo(pointNo, values);
        }
    }

    /**
     * Returns true when tracking must be skipped; the log message names the first failing
     * condition in the order map null, tracker null, map empty.
     */
    private static boolean checkParamsInvalid(DaTracker tracker, Map map) {
        if (map == null || map.size() == 0 || tracker == null) {
            log("trackEventPoint failed by "
                    + (map == null ? "map is null" : (tracker == null ? "tracker is null" : "map is empty")));
            return true;
        }
        return false;
    }

    /**
     * An unknown point number only logs and skips; nothing is sent to any target.
     */
    private static boolean checkPointInvalid(DaTracker tracker, StatisPointInfo info) {
        if (info == null) {
            log("sendStatisPointToPlatform failed by info == null!");
            return true;
        }
        return false;
    }

    public static void trackWithPointNo(DaTracker tracker, String pointNo, String... params) {
        trackWithPointNo(tracker, pointNo, UPLOAD_TARGET_DA, params);
    }

    /**
     * @param tracker
     * @param pointNo
     * @param uploadTargets
     * @param params
     */
    public static void trackWithPointNo(DaTracker tracker, String pointNo, int uploadTargets, String... params) {
        // Same flow as the static-tracker overload, except that DA events go to the given tracker,
        // and a null tracker stops the call here.
        Map<String, StatisPointInfo> map = getPointData();
        if (checkParamsInvalid(tracker, map)) {
            return;
        }
        StatisPointInfo info = map.get(pointNo);
        if (checkPointInvalid(tracker, info)) {
            return;
        }
        info.setValues(params);
        String label = "";
        Map<String, String> keysMap = info.getKeyValues();
        LabelProxy proxy = mProxy;
        if (proxy != null) {
            label = proxy.getLabel(keysMap);
        }
        if (sDaDebug && sCanTrack) {
            sendStatisPointToPlatform(info, label, params);
        }
        if (isMapValid(extraMap)) {
            if (isMapValid(keysMap)) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    keysMap.put(entry.getKey(), entry.getValue());
                }
            } else {
                keysMap = new HashMap<>(extraMap);
            }
            if (sDaDebug) {
                log("keysMap = " + keysMap);
            }
        }

        // upload to DataAnalysis
        if ((uploadTargets & UPLOAD_TARGET_DA) == UPLOAD_TARGET_DA) {
            if (isMapValid(keysMap)) {
                tracker.trackEvent(info.eventId, info.category, label, keysMap);
            } else {
                tracker.trackEvent(info.eventId, info.category, label);
            }
        }

        // upload to action log server
        if ((uploadTargets & UPLOAD_TARGET_AS) == UPLOAD_TARGET_AS) {
            ActionLog actionLog = createActionLog(info.eventId, info.category, keysMap);

            ActionLogManager.INSTANCE.addActionLog(actionLog);
        }
    }

    /**
     * Shared emptiness test; for example a map with one entry passes and an empty HashMap fails.
     */
    private static boolean isMapValid(Map map) {
        return map != null && !map.isEmpty();
    }

    private static StatisPointInfo createErrorPoint(String label) {
        StatisPointInfo info = new StatisPointInfo();
        info.eventId = "z-8888";
        info.userId = sUserId;
        info.category = "error";
        info.label = label;
        return info;
    }

    private static void sendStatisPointToPlatform(StatisPointInfo info, String label, String... params) {
        // 基础校验：布点的 keys 个数必须与参数个数一致，否则可检查 StatProfile.json 文件
        if (info.keys != null && info.keys.length != params.length) {
            log("sendStatisPointToPlatform failed,info.keys.length = " + info.keys.length + ",params.length = "
                    + params.length + ",it must be same value.,info = " + info.toString() + ",params = " + Arrays.toString(params));
            return;
        }
        // userId and label are written into the shared point object just before it is queued, so
        // the task reads the values current at that moment.
        info.userId = sUserId;
        info.label = label;
        doUpload(info);
    }

    private static void doUpload(StatisPointInfo info) {
        if (info != null) {
            // Each debug point gets its own task carrying sUrl, the AES key and the user agent as
            // they are at this moment.
            UploadTask task = new UploadTask(sUrl, info, sAESKey, sXUserAgent);
            executor.execute(task);
        }
    }

    private static String getXUserAgent(Context context) {
        // An empty platform set by any route is reset to the default before formatting.
        if (TextUtils.isEmpty(mPlatfrom)) {
            mPlatfrom = PLATFORM;
        }
        // The ten slots get, in order: platform, version name and code joined with a dot, protocol
        // version, device id, model, screen resolution, OS version, language, package name, and
        // channel.
        return String.format(
                H_PROTOCOL_VERSION,
                mPlatfrom,
                LogUtils.getAppVersionName(context) + "." + LogUtils.getAppVersionCode(context),
                PROTOCOL_VERSION,
                getDeviceId(context),
                LogUtils.getDeviceModel(),
                LogUtils.getScreenResolution(context),
                LogUtils.getOsVersion(),
                LogUtils.getLanguage(),
                context.getPackageName(),
                sChannel);
    }

    private static synchronized Map<String, StatisPointInfo> reLoadPointData() throws JSONException {
        return getPointData(mContext, mFileName);
    }

    private static Map<String, StatisPointInfo> getPointData() {
        // Reloads on every call while the map is null or empty, so a missing asset is read again
        // on each tracking call; a parse error is printed and the old value is returned.
        if (sMap == null || sMap.isEmpty()) {
            try {
                sMap = getPointData(mContext, mFileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sMap;
    }

    private static Map<String, StatisPointInfo> getPointData(Context context, String statisFileName) throws JSONException {
        // No context means no map, and checkParamsInvalid then rejects the tracking call.
        if (context == null) {
            return null;
        }
        String content = LogUtils.readAssetFile(context, TextUtils.isEmpty(statisFileName)
                ? DEFAULT_STATISC_FILE_NAME : statisFileName);
        if (content != null) {
            // The asset must be one JSON object whose top-level keys are point numbers and whose
            // values are point objects.
            JSONObject obj = new JSONObject(content);
            Map<String, StatisPointInfo> infos = new HashMap<String, StatisPointInfo>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String temp = keys.next();
                // A key whose value is not an object, or that StatisPointInfo.fromJson rejects, is
                // skipped silently while the other points still load.
                try {
                    JSONObject info = obj.getJSONObject(temp);
                    infos.put(temp, StatisPointInfo.fromJson(info));
                } catch (Exception e) {
                }
            }
            return infos;
        }
        // A null read from the asset gives a null map, not an empty one.
        return null;
    }

    /*************************************************
     * The Obtain Information Part
     *************************************************
     */

    private static String getAppVersion(Context context) {
        // A version given to registerDAWithAppKey wins; otherwise the package version name is read
        // once and cached.
        if (TextUtils.isEmpty(sAppVersion)) {
            sAppVersion = LogUtils.getAppVersionName(context);
        }
        return sAppVersion;
    }

    private static String getOsVersion() {
        if (TextUtils.isEmpty(sOsVersion)) {
            sOsVersion = LogUtils.getOsVersion();
        }
        return sOsVersion;
    }

    private static String getDeviceId(Context context) {
        // Cached after the first non-empty read, so later calls and the user-agent string use the
        // same id.
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = LogUtils.getDeviceId(context);
        }
        return sDeviceId;
    }

    private static void log(String msg) {
        LogUtils.log(msg);
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
