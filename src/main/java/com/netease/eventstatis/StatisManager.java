/*
 * Keeps one shared instance that sends app events to the DaTracker library and, in debug mode,
 * also uploads them to a second statistics endpoint. Registration loads a JSON asset of event
 * definitions into a map keyed by event point and builds the upload URL. openStatis, resumeStatis
 * and closeStatis switch the flag that allows uploads. Each trackWithPointNo call looks up a
 * definition, fills its values, asks the optional LabelProxy for a label and sends the event to
 * the tracker; a missing map or point is reported as a fixed error event instead. Uploads run as
 * UploadTask jobs on a cached thread pool.
 */
package com.netease.eventstatis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.eventstatis.net.UploadTask;
import com.netease.eventstatis.util.LogUtils;
import com.netease.da.DaTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计管理类
 */
public enum StatisManager {
    INSTANCE;
    private static final String TARGET_HTTP_URL = "https://stats.example/pointValid.json";

    private static final String TAG = "StatisManager";
    private static final String SDK_VERSION = "1.0.0";
    private static final String PROTOCOL_VERSION = "1.1.0";
    private static final String PLATFORM = "android";
    private static final String ERROR_NO_FIND = "no_find";//未找到数据
    private static final String ERROR_NO_DATA = "no_data";//数据为空


    /**
     * A cached pool, so each upload gets an idle or new thread; tasks are never awaited or
     * cancelled here.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private Context mContext;
    private String sAppVersion;
    private String sChannel;
    private String sDAKey;  //大数据埋点DA平台key
    private String sAESKey; //埋点ST平台AES加密key
    private String sUserId; //用户id
    private String sDeviceId;
    private String sXUserAgent;//埋点统计校验信息
    /**
     * Event definitions from the asset file, keyed by event point; null when the asset could not
     * be read, which makes every tracking call report a no-data error.
     */
    private Map<String, StatisPointInfo> sMap;
    private LabelProxy mProxy;//label代理
    private boolean sDaDebug;//是否测试模式
    /**
     * True only between resumeStatis and the next closeStatis or openStatis; together with
     * sDaDebug it gates the upload in trackWithPointNo.
     */
    private boolean sCanTrack;//是否上报埋点

    private String sUrl;
    /**
     * Ten placeholders, filled by getXUserAgent in this order: platform, app version, protocol
     * version, device id, model, resolution, OS version, package, manufacturer, channel.
     */
    private static final String H_PROTOCOL_VERSION = "%s/%s/%s (%s;%s;%s) (android;%s;%s) (%s;%s)";

    private String mFileName;


    public boolean isSDaDebug() {
        return sDaDebug;
    }

    public void setSDaDebug(boolean sDaDebug) {
        this.sDaDebug = sDaDebug;
    }

    /**
     * 获取当前SDK版本
     *
     * @return 返回SDK版本
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }


    /*****************************↓↓↓↓↓DA 平台接口↓↓↓↓↓↓↓↓↓*/

    /**
     * 初始化DA平台
     *
     * @param appKey     DA平台appkey
     * @param appVersion app版本号
     * @param channel    app渠道号
     */
    public void registerDAWithAppKey(String appKey, String appVersion, String channel, String deviceId) {
        this.sDAKey = appKey;
        this.sAppVersion = appVersion;
        this.sChannel = channel;
        this.sDeviceId = deviceId;
    }

    /*****************************↓↓↓↓↓ST 平台接口↓↓↓↓↓↓↓↓↓*/
    public void registerSTWithAppKey(Context context, String appKey, String aesKey) throws JSONException {
        registerSTWithAppKey(context, appKey, aesKey, "StatProfile.json");
    }

    /**
     * 初始化ST平台
     *
     * @param context  上下文
     * @param appKey   ST平台appkey
     * @param aesKey   AES加密key
     * @param fileName 埋点配置文件名字
     */
    public void registerSTWithAppKey(Context context, String appKey, String aesKey, String fileName) throws JSONException {
        this.sAESKey = aesKey;
        if (null != context) {
            // The application context is kept so the singleton does not hold an Activity; the
            // asset is still read through the context passed in.
            this.mContext = context.getApplicationContext();
        }
        this.mFileName = fileName;
        // A malformed top-level JSON throws JSONException out of this method before sUrl is set.
        this.sMap = getPointData(context, fileName);

        sUrl = buildUrl(appKey);
    }

    /**
     * Appends the app key as an encoded query parameter; with an empty key the bare endpoint is
     * returned and the failure is only logged, and only when debug mode was turned on before
     * registration.
     */
    private String buildUrl(String appKey) {

        StringBuilder sb = new StringBuilder(TARGET_HTTP_URL);
        if (TextUtils.isEmpty(appKey)) {
            if (sDaDebug) {
                Log.d(TAG, "error,ST平台appkey = " + appKey);
            }
            return sb.toString();
        }

        // The endpoint constant has no '?', so '?' is chosen; the '&' branch covers an endpoint
        // that already has a query.
        if (TARGET_HTTP_URL.indexOf('?') < 0) {
            sb.append('?');
        } else {
            sb.append('&');
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", appKey));

        // Form encoding, so a key such as "a b&c" becomes key=a+b%26c.
        sb.append(URLEncodedUtils.format(params, "utf-8"));
        return sb.toString();
    }

    public void setLabelProxy(LabelProxy proxy) {
        this.mProxy = proxy;
    }

    /**
     * Starts the tracker and clears sCanTrack, so uploads stay off until resumeStatis. The
     * user-agent is built only on the first call and reads sChannel, so registerDAWithAppKey must
     * come first or the channel part reads "null".
     */
    public void openStatis(Activity activity) {
        DaTracker.start(activity, sDAKey, getAppVersion(activity), sChannel);
        sCanTrack = false;
        if (null == sXUserAgent) {
            sXUserAgent = getXUserAgent(activity);
        }
    }

    /**
     * An empty or null id logs the tracker in with an empty string and clears sUserId; otherwise
     * the id is stored only after login returns, so a throwing login leaves the previous id.
     */
    public void loginUser(String userId) {
        try {
            if (TextUtils.isEmpty(userId)) {
                this.sUserId = "";
                DaTracker.getInstance().login("");
            } else {
                DaTracker.getInstance().login(userId);
                this.sUserId = userId;
            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * sUserId is not cleared here, so later error points and uploads still carry the last
     * logged-in id.
     */
    public void logoutUser() {
        DaTracker.getInstance().logout();
    }

    /**
     * Enables the debug uploads in trackWithPointNo; they still need sDaDebug as well.
     */
    public void resumeStatis() {
        DaTracker.getInstance().resume();
        sCanTrack = true;
    }

    public void closeStatis() {
        sCanTrack = false;
        DaTracker.getInstance().pause();
    }

    public void openCampaign() {
        DaTracker.getInstance().openCampaign();
    }


    /**
     * 使用默认的DaTracker跟踪事件
     *
     * @param eventPoint 事件标识
     * @param params     需要换填的参数值
     */
    public void trackWithPointNo(String eventPoint, String... params) {
        // An unregistered or empty map is reported to the tracker as the fixed no-data error
        // event, and the requested point is dropped.
        if (null == sMap || sMap.size() == 0) {
            log("trackEventPoint failed by " + (sMap == null ? "sMap is null" : "sMap is empty"));
            sendNoDataToDA(DaTracker.getInstance());
            return;
        }

        // The map entry itself is used, not a copy, so the values set below stay on it until the
        // next call for the same point.
        final StatisPointInfo info = sMap.get(eventPoint);
        if (null == info) {
            log("sendStatisPointToPlatform failed by info is null");
            sendNoFindToDA(DaTracker.getInstance());
            return;
        }
        info.setValues(params);

        String label = "";
        // Empty when the point has no keys or the number of params differs from the number of
        // keys; for example keys [page, id] with one param give an empty map and the
        // three-argument trackEvent.
        final Map<String, String> paraMap = info.getKeyValues();
        if (null != mProxy) {
            label = mProxy.getLabel(paraMap);
        }

        // The upload happens only in debug mode while resumed; the tracker call below runs either
        // way.
        if (sDaDebug && sCanTrack) {
            sendStatisPointToPlatform(info, label, params);
        }

        if (null == paraMap || paraMap.isEmpty()) {
            DaTracker.getInstance().trackEvent(info.getEventId(), info.category, label);
        } else {
            DaTracker.getInstance().trackEvent(info.getEventId(), info.category, label, paraMap);
        }
    }

    /**
     * 使用指定的DaTracker跟踪事件
     *
     * @param tracker    DaTracker实例
     * @param eventPoint 事件标识
     * @param params     需要换填的参数数组
     */
    public void trackWithPointNo(DaTracker tracker, String eventPoint, String... params) {
        // Same flow as the overload above with the caller's tracker; a null tracker ends here with
        // no error event, because sendNoDataToDA ignores null.
        if (null == sMap || sMap.size() == 0 || null == tracker) {
            log("trackEventPoint failed by " + (sMap == null ? "sMap is null" : null == tracker ? "tracker is null" : "sMap is empty"));
            sendNoDataToDA(tracker);
            return;
        }

        final StatisPointInfo info = sMap.get(eventPoint);
        if (null == info) {
            log("sendStatisPointToPlatform failed by info == null!");
            sendNoFindToDA(tracker);
            return;
        }
        info.setValues(params);

        String label = "";
        final Map<String, String> paraMap = info.getKeyValues();
        if (null != mProxy) {
            label = mProxy.getLabel(paraMap);
        }

        if (sDaDebug && sCanTrack) {
            sendStatisPointToPlatform(info, label, params);
        }

        if (null == paraMap || paraMap.isEmpty()) {
            tracker.trackEvent(info.getEventId(), info.category, label);
        } else {
            tracker.trackEvent(info.getEventId(), info.category, label, paraMap);
        }
    }

    /**
     * 生成一个带出错标记的埋点
     *
     * @param info 出错标记
     */
    private StatisPointInfo createErrorPoint(String info) {
        // Error points have no keys, so their upload JSON holds only event id, category, user id
        // and the error label.
        StatisPointInfo point = new StatisPointInfo();
        point.eventId = "z-8888";  //写死
        point.userId = sUserId;
        point.category = "error";
        point.label = info;
        return point;
    }

    /**
     * 向DA平台发送无数据错误
     *
     * @param tracker DA跟踪对象,可能为空
     */
    private void sendNoDataToDA(DaTracker tracker) {
        // Both error senders upload only in debug mode, but unlike normal points they do not check
        // sCanTrack.
        if (null != tracker) {
            StatisPointInfo info = createErrorPoint(ERROR_NO_DATA);
            tracker.trackEvent(info.getEventId(), info.category, info.label);
            if (sDaDebug) {
                doUpload(info);
            }

            log("sendNoDataToDA");
        }
    }

    /**
     * 向DA平台发送无此埋点错误
     *
     * @param tracker DA跟踪对象,可能为空
     */
    private void sendNoFindToDA(DaTracker tracker) {
        if (null != tracker) {
            StatisPointInfo info = createErrorPoint(ERROR_NO_FIND);
            tracker.trackEvent(info.getEventId(), info.category, info.label);
            if (sDaDebug) {
                doUpload(info);
            }

            log("sendNoFindToDA");
        }
    }

    /**
     * Drops the upload when the configured keys and the given params differ in count, e.g. two
     * keys and three params; points without keys pass with any params.
     */
    private void sendStatisPointToPlatform(final StatisPointInfo info, String label, String... params) {
        if (null != info.keys && info.keys.length != params.length) {
            log("sendStatisPointToPlatform failed,info.keys.length = " + info.keys.length + ",params.length = " + params.length + ",it must be same value." +
                    ",info = " + info.toString() + ",params = " + Arrays.toString(params));
            return;
        }

        // Writes onto the shared map entry, so this label and user id remain on the definition
        // after the call.
        info.label = label;
        info.userId = sUserId;
        doUpload(info);
    }

    private void doUpload(final StatisPointInfo info) {
        if (null == info) {
            return;
        }
        // Each upload gets its own task with the current URL, AES key and user-agent; before
        // registration or openStatis these can be null.
        UploadTask task = new UploadTask(sUrl, info, sAESKey, sXUserAgent);
        executor.execute(task);
    }

    private String getXUserAgent(Context context) {
        return String.format(H_PROTOCOL_VERSION, PLATFORM, LogUtils.getAppVersionName(context) + "." +
                        LogUtils.getAppVersionCode(context), PROTOCOL_VERSION, getDeviceId(context),
                LogUtils.getDeviceModel(), LogUtils.getScreenResolution(context), LogUtils.getOsVersion(),
                context.getPackageName(), LogUtils.getManufacturer(), sChannel);
    }


    /**
     * Each top-level key is an event point whose value must be an object; entries that are not
     * objects or fail parsing are skipped silently. Returns null when the asset cannot be read.
     */
    private Map<String, StatisPointInfo> getPointData(Context context, String fileName) throws JSONException {
        String data = LogUtils.readAssetFile(context, fileName);
        if (null == data) {
            return null;
        }
        JSONObject json = new JSONObject(data);
        Map<String, StatisPointInfo> map = new HashMap<>();
        Iterator<String> iter = json.keys();
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            try {
                JSONObject obj = json.getJSONObject(key);
                StatisPointInfo info = StatisPointInfo.fromJson(obj);
                map.put(key, info);
            } catch (Exception e) {
                //noop
            }
        }
        return map;
    }

    private String getAppVersion(Context context) {
        // Falls back to the version name from the package only when registerDAWithAppKey gave
        // none, and caches it.
        if (TextUtils.isEmpty(sAppVersion)) {
            sAppVersion = LogUtils.getAppVersionName(context);
        }
        return sAppVersion;
    }

    private String getDeviceId(Context context) {
        // The same lazy fill for the device id used in the user-agent.
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = LogUtils.getDeviceId(context);
        }
        return sDeviceId;
    }

    private void log(String msg) {
        LogUtils.log(msg);
    }

}
