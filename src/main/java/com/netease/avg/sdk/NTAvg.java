/*
 * Static entry point that a host app calls to set up the SDK, log a user in and out, fetch game
 * listings, launch a game, manage the on-disk cache and create payment orders. init must run
 * first: it stores the host Activity, channel, key and listeners in static fields, initialises
 * SessionStore, CacheUtil, ApiClient and other helpers, and captures the device id, screen size
 * and app version that later requests embed. Login state lives in SessionStore and is broadcast as
 * BooleanHolder, EmptyMarker and FlagHolder events on RegistryStore.getDefault(). Network calls go
 * through ApiClient with ResponseCallback subclasses, so their results reach listeners
 * asynchronously, and counters cap repeated login and game-list attempts.
 */
package com.netease.avg.sdk;

import app.core.ApiClient;
import app.core.ByteStringDecoder;
import app.core.CacheUtil;
import app.core.DeviceInfo2;
import app.core.DeviceMemory;
import app.core.DebugLog;
import app.core.RegistryStore;
import app.core.ResponseCallback;
import app.core.SessionStore;
import app.core.StatsReporter;
import app.core.SystemInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.google.gson.Gson;
import com.netease.avg.sdk.activity.PlayGameActivity;
import com.netease.avg.sdk.flag.BooleanHolder;
import com.netease.avg.sdk.flag.EmptyMarker;
import com.netease.avg.sdk.flag.FlagHolder;
import com.netease.avg.sdk.bean.BaseBean;
import com.netease.avg.sdk.bean.CreateOrderParam;
import com.netease.avg.sdk.bean.CreateOrderRespons;
import com.netease.avg.sdk.bean.ExtInfo;
import com.netease.avg.sdk.bean.GameBean;
import com.netease.avg.sdk.bean.GameListBean;
import com.netease.avg.sdk.bean.GameParam;
import com.netease.avg.sdk.bean.LoginParam;
import com.netease.avg.sdk.bean.OneGameBean;
import com.netease.avg.sdk.bean.OrderParam;
import com.netease.avg.sdk.bean.SessionLoginBean;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.inteface.OnClearCacheListener;
import com.netease.avg.sdk.inteface.OnGetCacheListener;
import com.netease.avg.sdk.inteface.OnLoadGameListener;
import com.netease.avg.sdk.inteface.OnLogListener;
import com.netease.avg.sdk.inteface.OnLoginInListener;
import com.netease.avg.sdk.inteface.OnLoginOutListener;
import com.netease.avg.sdk.inteface.OnPayListener;
import com.netease.avg.sdk.inteface.OnPlayFinishListener;
import com.netease.avg.sdk.inteface.OnShowLoginListener;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import okhttp3.OkHttpClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so the state set by init is shared by every caller in the process until
 * unInit clears the listeners and Activity.
 */
public class NTAvg {
    /**
     * Set by init and sent as sdk_version in createOrder; null until init has run.
     */
    public static String SDKVERSION;
    public static Context mContext;
    private static Activity mActivity;
    /**
     * Receives an OrderParam from createOrder when the server returns code 200, or null when the
     * request fails or returns another code; set by init and cleared by unInit.
     */
    public static OnPayListener mOnPayListener;
    /**
     * Called when loginIn or a game lookup gets one of the session error codes, and from retry;
     * set by init and cleared by unInit.
     */
    public static OnShowLoginListener mOnShowLoginListener;
    public static OnLogListener mOnLogListener;

    public static Context getContext() {
        return mContext;
    }

    private static String mAppKey;

    /**
     * Used when init is given an empty channel; sent as the app, pay and login channel in login
     * and order requests.
     */
    public static String mAppChannel = ByteStringDecoder.decode(new byte[]{});

    public static OnPlayFinishListener mOnPlayFinishListener;
    /**
     * Chooses environment 2 versus 0 in SessionStore, the order URL in createOrder and the test
     * flag on OrderParam.
     */
    public static boolean sIsTest;
    /**
     * Built by initDeviceId during init and replaceable through setsDeviceId; copied into
     * SessionStore on each login and into the order's udid and deviceid.
     */
    public static String sDeviceId;
    /**
     * Package versionName read in init; keeps its initial decoded value if the package lookup
     * fails.
     */
    private static String mVersionCode = ByteStringDecoder.decode(new byte[]{});
    /**
     * Screen size in pixels from the default display, captured in init and sent in the login
     * client info; 0 until init runs.
     */
    private static int mWidth = 0;
    private static int mHeight = 0;

    /**
     * Returns with no effect on a null activity. Must run before loginIn, getGameList, getGame,
     * playGame and createOrder, which read the Activity, device id, screen size and version stored
     * here; the OkHttpClient argument is handed to ApiClient.init.
     */
    public static void init(final Activity activity, String channel, String appKey, boolean isTest, OkHttpClient cookieJar
            , OnPayListener onPayListener, OnShowLoginListener onShowLoginListener
    ) {
        if (activity == null) return;
        SDKVERSION = ByteStringDecoder.decode(new byte[]{});

        // A null or empty channel keeps the current value, so a later init without a channel keeps
        // the one from an earlier call.
        if (!TextUtils.isEmpty(channel))
            mAppChannel = channel;
        sIsTest = isTest;
        mAppKey = appKey;

        mOnPayListener = onPayListener;

        mOnShowLoginListener = onShowLoginListener;

        mActivity = activity;
        SessionStore.init(mActivity);
        CacheUtil.init(mActivity);
        SystemInfo.init(mActivity);
        ApiClient.init(cookieJar);

        // Resets the login attempt counter, so a fresh init allows another ten loginIn calls.
        mLoginTimes = 0;

        mActivity.startService(new Intent(mActivity, DownLoadService.class));
        // Test mode selects environment 2 in SessionStore and production selects 0.
        if (isTest) {
            SessionStore.setEnvironment(2);
        } else {
            SessionStore.setEnvironment(0);
        }

        initX5(mActivity);
        StatsReporter.init(mActivity);
        DeviceInfo2.init(mActivity);

        // If the lookup throws, the stack trace is printed and mVersionCode keeps its previous
        // value.
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            mVersionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        mWidth = display.getWidth();
        mHeight = display.getHeight();
        initDeviceId(mActivity);
    }

    /**
     * Combines the Settings.Secure string with Build.SERIAL: an empty secure value and a serial of
     * "ABC" give "ABC", and when both are empty the id falls back to the current Unix time in
     * seconds as text.
     */
    private static void initDeviceId(final Activity activity) {
        sDeviceId = Settings.Secure.getString(activity.getContentResolver(), ByteStringDecoder.decode(new byte[]{}));
        // A null result becomes "" so the serial can be appended without producing the text
        // "null".
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = "";
        }
        if (!TextUtils.isEmpty(Build.SERIAL)) {
            sDeviceId += Build.SERIAL;
        }
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Lets the host replace the generated id; null or empty values are ignored. Later logins and
     * orders use the new value because they read sDeviceId at call time.
     */
    public static void setsDeviceId(String id){
        if (!TextUtils.isEmpty(id)){
            sDeviceId = id;
        }
    }

    /**
     * Starts X5 web engine setup through QbSdk with the application context; the callback only
     * logs whether view initialisation succeeded, and nothing here waits for it.
     */
    private static void initX5(final Activity activity) {

        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished(){
            }
            @Override
            public void onViewInitFinished(boolean b) {
                if(b){
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                }else {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                }
            }
        };
        QbSdk.initX5Environment(activity.getApplicationContext(),cb);
    }


    static {
        // Runs once when the class is first initialised, so the native encode and decode methods
        // are bound before any call; a missing library makes class initialisation fail with
        // UnsatisfiedLinkError.
        System.loadLibrary(ByteStringDecoder.decode(new byte[]{}));
    }

    /**
     * Implemented in the native library loaded above; mode is passed through unchanged.
     */
    public static native String encode(String data, int mode);

    public static native String decode(String base64Content, int mode);


    /**
     * Counts loginIn calls that passed the argument check; above 10, further calls return without
     * any callback. Success sets it to 1, and init, loginOut and unInit reset it to 0.
     */
    private static int mLoginTimes = 0;

    /**
     * Start time in milliseconds of the last accepted login, used for the 500 ms throttle.
     */
    private static long mLastLoginTime = 0;

    /**
     * Stores uid, session id, token and device id in SessionStore before the request, then posts a
     * JSON LoginParam through ApiClient. An empty uid or session id returns with no callback. The
     * listener hears true only on success with data and false only on transport failure; server
     * rejections clear the session without calling it. Example: after ten calls with no success in
     * between, the eleventh makes mLoginTimes 11 and returns silently.
     */
    public static void loginIn(String uid, String sessionId, final OnLoginInListener loginInListener) {

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId)) {
            return;
        }

        mLoginTimes += 1;

        if (mLoginTimes > 10) return;

        // throttle repeated login calls
        if (Math.abs(System.currentTimeMillis() - mLastLoginTime) <= 500) {
            DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
            // The sleep blocks whichever thread called loginIn, so two calls 200 ms apart delay
            // the second by a full 500 ms rather than the remaining 300.
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recorded after the sleep, so the next throttle window is measured from when this request
        // actually went out.
        mLastLoginTime = System.currentTimeMillis();

        SessionStore.setDeviceId(sDeviceId);
        SessionStore.setUid(uid);
        SessionStore.setSessionId(sessionId);
        // The token is a fixed decoded prefix followed by the session id.
        SessionStore.setToken(ByteStringDecoder.decode(new byte[]{}) + sessionId);

        Gson gson = new Gson();
        LoginParam loginParam = new LoginParam();
        LoginParam.ClientInfoBean client_info = new LoginParam.ClientInfoBean();
        client_info.setAppChannel(mAppChannel);
        client_info.setDeviceId(sDeviceId);
        client_info.setDeviceHeight(mHeight);
        client_info.setDeviceWidth(mWidth);
        client_info.setAppVersion(Build.VERSION.RELEASE);
        client_info.setPayChannel(mAppChannel);
        client_info.setOsName(ByteStringDecoder.decode(new byte[]{}));
        client_info.setOsVersion(Build.VERSION.RELEASE);
        client_info.setLoginChannel(mAppChannel);
        // The app version is set twice; this versionName replaces the OS release set above and is
        // what gets serialised.
        client_info.setAppVersion(mVersionCode);

        loginParam.setClientInfo(client_info);
        loginParam.setSdkSessionId(sessionId);
        // Integer.parseInt throws NumberFormatException for a uid that is not a decimal int, after
        // SessionStore has already been updated above.
        loginParam.setSdkUid(Integer.parseInt(uid));
        loginParam.setUserName("");
        loginParam.setAvatar("");
        loginParam.setGender(0);

        String param = gson.toJson(loginParam);
        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}), param, new ResponseCallback<SessionLoginBean>() {
            @Override
            public void onFailure(String errorMessage) {
                DebugLog.info(errorMessage);
                if (loginInListener != null) {
                    loginInListener.loginIn(false);
                }
                SessionStore.setUid("");
                SessionStore.setSessionId("");
                SessionStore.setToken("");
                SessionStore.setHostId("");
                SessionStore.setLoggedIn(false);
                RegistryStore.getDefault().post(new EmptyMarker());
                RegistryStore.getDefault().post(new BooleanHolder(false));
            }

            @Override
            public void onSuccess(SessionLoginBean bean) {
                if (bean != null && bean.getData() != null) {
                    SessionStore.setRoleId(String.valueOf(bean.getData().getMatrixAid()));
                    SessionStore.setHostId(bean.getData().getHostId());
                    SessionStore.setSdkUid(String.valueOf(bean.getData().getId()));
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    SessionStore.setLoggedIn(true);
                    // Resetting to 1 rather than 0 allows nine further loginIn calls before the
                    // limit: the counter reaches 10 on the ninth and 11 on the tenth.
                    mLoginTimes = 1;
                    // The true event is posted before the listener runs.
                    RegistryStore.getDefault().post(new BooleanHolder(true));
                    if (loginInListener != null) {
                        loginInListener.loginIn(true);
                    }
                } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 502001) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    SessionStore.setUid("");
                    SessionStore.setSessionId("");
                    SessionStore.setToken("");
                    SessionStore.setHostId("");
                    SessionStore.setLoggedIn(false);

                    if (mOnShowLoginListener != null) {
                        mOnShowLoginListener.showLogin();
                    }
                } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 502002) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    SessionStore.setUid("");
                    SessionStore.setSessionId("");
                    SessionStore.setToken("");
                    SessionStore.setHostId("");
                    SessionStore.setLoggedIn(false);

                    if (mOnShowLoginListener != null) {
                        mOnShowLoginListener.showLogin();
                    }
                } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 511003) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    SessionStore.setUid("");
                    SessionStore.setSessionId("");
                    SessionStore.setToken("");
                    SessionStore.setHostId("");
                    SessionStore.setLoggedIn(false);

                    if (mOnShowLoginListener != null) {
                        mOnShowLoginListener.showLogin();
                    }
                } else {
                    if (bean != null && bean.getState() != null) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + bean.getState().getMessage());
                    }
                    SessionStore.setUid("");
                    SessionStore.setSessionId("");
                    SessionStore.setToken("");
                    SessionStore.setHostId("");
                    SessionStore.setLoggedIn(false);
                    RegistryStore.getDefault().post(new BooleanHolder(false));
                }
                RegistryStore.getDefault().post(new EmptyMarker());
            }
        });
    }

    /**
     * Clears the stored session and asks the host to show its login screen; getGameList and
     * getGame call it before retrying on session error codes. It posts no RegistryStore event and
     * leaves the login counter alone.
     */
    public static void retry() {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        SessionStore.setUid("");
        SessionStore.setSessionId("");
        SessionStore.setToken("");
        SessionStore.setHostId("");
        SessionStore.setLoggedIn(false);
        if (mOnShowLoginListener != null) {
            mOnShowLoginListener.showLogin();
        }
    }

    /**
     * Same session wipe as retry but without prompting the host; used by loginOut and by getGame
     * on code 511003.
     */
    public static void setEmpty() {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        SessionStore.setUid("");
        SessionStore.setSessionId("");
        SessionStore.setToken("");
        SessionStore.setHostId("");
        SessionStore.setLoggedIn(false);
    }

    /**
     * BooleanHolder(false) is posted right after the request is queued, before any response. Any
     * server response, including a code other than 200000, reports true to the listener; only a
     * transport failure reports false. Session fields are cleared on every path.
     */
    public static void loginOut(final OnLoginOutListener loginOutListener) {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        // Resetting here gives the next login a fresh allowance of ten calls.
        mLoginTimes = 0;
        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}), "", new ResponseCallback<BaseBean>() {
            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                DebugLog.info(errorMessage);
                setEmpty();
                if (loginOutListener != null) {
                    loginOutListener.loginOut(false);
                }
            }

            @Override
            public void onSuccess(BaseBean bean) {

                if (bean != null && bean.getState() != null && bean.getState().getCode() == 200000) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    if (loginOutListener != null) {
                        loginOutListener.loginOut(true);
                    }
                    // The listener runs before setEmpty here, so SessionStore still holds the old
                    // session while it runs; in onFailure the order is reversed.
                    setEmpty();
                } else {
                    if (loginOutListener != null) {
                        loginOutListener.loginOut(true);
                    }
                    setEmpty();
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    if (bean != null && bean.getState() != null) {
                        DebugLog.info(bean.getState().getMessage());
                    }
                }
            }
        });
        RegistryStore.getDefault().post(new BooleanHolder(false));
    }

    /**
     * Counts getGameList attempts including its own retries; reset to 0 on each final outcome and
     * when the cap is hit.
     */
    private static int mGetGameListTimeNum = 0;

    /**
     * The listener gets an empty list on low RAM, API level 21 or below, transport failure or an
     * unhandled server code. Counter trace: a first call and three session-error retries run at
     * counts 1 to 4; a fifth attempt finds 4 > 3, resets to 0 and returns without calling the
     * listener.
     */
    public static void getGameList(final int page, final int pageSize, final OnLoadGameListener listener, boolean is_test) {
        int ram = DeviceMemory.getTotalRam();
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + ram);

        if (mGetGameListTimeNum > 3) {
            mGetGameListTimeNum = 0;
            return;
        }
        mGetGameListTimeNum += 1;
        // A total RAM value of 0 or 1 counts as too little, while a negative value passes. The
        // counter is not reset on this path, so five such calls in a row end with one that gives
        // no callback.
        if (ram >= 0 && ram < 2) {
            if (listener != null) {
                listener.onResponse(new ArrayList<GameBean>());
            }
            return;
        }
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + Build.VERSION.SDK_INT);

        // API level 21 (Android 5.0) and below are refused the same way as low memory.
        if (Build.VERSION.SDK_INT <= 21) {
            if (listener != null) {
                listener.onResponse(new ArrayList<GameBean>());
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // A non-test request sends "1" and a test request "0" under the same key.
        if (!is_test) {
            params.put(ByteStringDecoder.decode(new byte[]{}), "1");
        } else {
            params.put(ByteStringDecoder.decode(new byte[]{}), "0");
        }

        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}), params, new ResponseCallback<GameListBean>() {

            @Override
            public void onFailure(String errorMessage) {
                DebugLog.info(errorMessage);
                mGetGameListTimeNum = 0;
                if (listener != null) {
                    List<GameBean> gameBeanArrayList = new ArrayList<>();
                    listener.onResponse(gameBeanArrayList);
                }
            }

            @Override
            public void onSuccess(GameListBean bean) {
                // With data present the listener gets the server list as is, then the non-null
                // game ids are reported to StatsReporter; with a null listener neither happens and
                // the counter is left unchanged.
                if (bean != null && bean.getData() != null) {
                    if (listener != null) {
                        mGetGameListTimeNum = 0;
                        listener.onResponse(bean.getData());
                        if (bean.getData().size() > 0) {
                            List<Integer> gameIds = new ArrayList<>();
                            for (GameBean bean1 : bean.getData()) {
                                if (bean1 != null) {
                                    gameIds.add(bean1.getId());
                                }
                            }
                            StatsReporter.getInstance().reportIds(ByteStringDecoder.decode(new byte[]{}), gameIds);
                        }
                    }

                } else {
                    // Session error codes clear the session, prompt for login and call getGameList
                    // again with page and pageSize 0; the counter stops this loop after four
                    // attempts.
                    if (bean != null && bean.getState() != null && bean.getState().getCode() == 502001) {
                        NTAvg.retry();
                        getGameList(0, 0, listener, is_test);
                    } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 502002) {
                        NTAvg.retry();
                        getGameList(0, 0, listener, is_test);
                    } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 511003) {
                        NTAvg.retry();
                        getGameList(0, 0, listener, is_test);
                    } else {
                        mGetGameListTimeNum = 0;
                        if (listener != null) {
                            List<GameBean> gameBeanArrayList = new ArrayList<>();
                            listener.onResponse(gameBeanArrayList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same role as mGetGameListTimeNum, for getGame.
     */
    private static int mGetGameTimeNum = 0;

    /**
     * Returns without a callback for an empty name. Otherwise works like getGameList but posts a
     * JSON GameParam with the test flag appended to the URL, and wraps the single result in a
     * one-element list.
     */
    public static void getGame(final String name, final OnLoadGameListener listener, final boolean is_test) {
        if (TextUtils.isEmpty(name)) return;
        int ram = DeviceMemory.getTotalRam();
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + ram);

        if (mGetGameTimeNum > 3) {
            mGetGameTimeNum = 0;
            return;
        }

        mGetGameTimeNum += 1;
        if (ram >= 0 && ram < 2) {
            if (listener != null) {
                listener.onResponse(new ArrayList<GameBean>());
            }
            return;

        }
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT <= 21) {
            if (listener != null) {
                listener.onResponse(new ArrayList<GameBean>());
            }
            return;
        }

        GameParam gameParam = new GameParam();
        gameParam.setGameName(name);
        // Test requests append "0" and others "1", matching the values getGameList sends.
        String is_test_int = is_test ? "0" : "1";
        Gson gson = new Gson();
        DebugLog.info(name);
        String param = gson.toJson(gameParam);
        DebugLog.info(param);

        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}) + is_test_int, param, new ResponseCallback<OneGameBean>() {

            @Override
            public void onFailure(String errorMessage) {
                DebugLog.info(errorMessage);
                mGetGameTimeNum = 0;
                if (listener != null) {
                    List<GameBean> gameBeanArrayList = new ArrayList<>();
                    listener.onResponse(gameBeanArrayList);
                }
            }

            @Override
            public void onSuccess(OneGameBean bean) {
                // An id of 0 is treated as not found and falls through to the error branches.
                if (bean != null && bean.getData() != null && bean.getData().getId() != 0) {
                    mGetGameTimeNum = 0;
                    if (listener != null) {
                        List<GameBean> gameBeanArrayList = new ArrayList<>();
                        GameBean gameBean = new GameBean();
                        gameBean.setId(bean.getData().getId());
                        gameBean.setGameName(bean.getData().getGameName());
                        gameBean.setCover(bean.getData().getCover());
                        gameBean.setPopularity(bean.getData().getPopularity());
                        gameBean.setDescription(bean.getData().getDescription());
                        gameBean.setIsNew(bean.getData().getIsNew());
                        gameBean.setIsUpdated(bean.getData().getIsUpdated());
                        gameBeanArrayList.add(gameBean);
                        listener.onResponse(gameBeanArrayList);

                        // Stats are reported only when a listener is set, because the report sits
                        // inside the listener check.
                        List<Integer> gameIds = new ArrayList<>();
                        gameIds.add(bean.getData().getId());
                        StatsReporter.getInstance().reportIds(ByteStringDecoder.decode(new byte[]{}), gameIds);
                    }
                } else {
                    if (bean != null && bean.getState() != null && bean.getState().getCode() == 502001) {
                        NTAvg.retry();
                        getGame(name, listener, is_test);
                    } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 502002) {
                        NTAvg.retry();
                        getGame(name, listener, is_test);
                    } else if (bean != null && bean.getState() != null && bean.getState().getCode() == 511003) {
                        // Code 511003 clears the session without calling retry, so the host is not
                        // asked to show its login screen before the next attempt.
                        NTAvg.setEmpty();
                        getGame(name, listener, is_test);
                    } else {
                        mGetGameTimeNum = 0;
                        if (bean != null && bean.getState() != null) {
                            DebugLog.info(bean.getState().getMessage());
                        }
                        if (listener != null) {
                            List<GameBean> gameBeanArrayList = new ArrayList<>();
                            listener.onResponse(gameBeanArrayList);
                        }
                    }

                }
            }
        });
    }

    /**
     * Does nothing when no Activity is stored, that is before init or after unInit. type is stored
     * under PlayGameActivity.gameIdExtra and gameId under extraStringKey. A null listener keeps
     * the previously registered one.
     */
    public static void playGame(int type, String gameId, OnPlayFinishListener mPlayFinishListener) {
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra(PlayGameActivity.gameIdExtra, type);
            intent.putExtra(PlayGameActivity.extraStringKey, gameId);
            intent.setClass(mActivity, PlayGameActivity.class);
            mActivity.startActivity(intent);

            if (mPlayFinishListener != null) {
                mOnPlayFinishListener = mPlayFinishListener;
            }

            // A play event carrying type and "0" is reported after the activity has been started.
            StatsReporter.getInstance().reportPlay(type, "0", ByteStringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Measures the cache folder on the calling thread; any exception yields 0.
     */
    public static long getCacheSize() {
        long mSize = 0;
        try {
            mSize = CacheUtil.getFolderSize(new File(CacheUtil.cachePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSize;
    }

    /**
     * Same measurement on an AsyncTask background thread; the listener receives the size in
     * onPostExecute on the main thread, or 0 if measuring failed.
     */
    public static void getCacheSize(final OnGetCacheListener cacheListener) {
        new AsyncTask<String, Integer, Long>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Long doInBackground(String... params) {
                long mSize = 0;
                try {
                    mSize = CacheUtil.getFolderSize(new File(CacheUtil.cachePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mSize;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);
                if (cacheListener != null) {
                    cacheListener.size(aLong);
                    DebugLog.info("" + aLong);
                }
            }
        }.execute();
    }

    /**
     * Empties the cache folder on a background thread; exceptions are swallowed, so the listener
     * always receives true.
     */
    public static void clearCache(final OnClearCacheListener clearListener) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    CacheUtil.clearFolder(new File(CacheUtil.cachePath()));
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String aLong) {
                super.onPostExecute(aLong);
                if (clearListener != null) {
                    clearListener.clear(true);
                }
            }
        }.execute();
    }

    /**
     * Logs the outcome and posts a FlagHolder carrying payStatus on RegistryStore for its
     * subscribers.
     */
    public static void setPayStatus(boolean payStatus) {
        if (payStatus) {
            DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        } else {
            DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        }
        RegistryStore.getDefault().post(new FlagHolder(payStatus));
    }

    /**
     * Switches DebugLog output, which every log call in this class goes through.
     */
    public static void setLogPrint(boolean bl) {
        if (bl) DebugLog.enable(); else DebugLog.disable();
    }

    /**
     * Builds a CreateOrderParam from SessionStore values, the channel and the device id, posts it
     * to the test or production order URL, and on code 200 hands mOnPayListener an OrderParam with
     * the server's sn as cporderId. payMoney, payCurrency, payMethod, goodsInfo, price, currency
     * and gamename are not part of the request; they only reach the pay listener.
     */
    public static void createOrder(int orderId, int gameId, String catrgoryServerId, int payMoney, String payCurrency,
                                   int payMethod, String goodsId, String goodsInfo, int goodsCount, int price, String currency, String gamename) {

        CreateOrderParam orderParam = new CreateOrderParam();
        orderParam.setGameid("");
        orderParam.setHostid(SessionStore.getHostId());
        orderParam.setLogin_channel(mAppChannel);
        orderParam.setPay_channel(mAppChannel);
        orderParam.setApp_channel(mAppChannel);
        orderParam.setPlatform("");
        orderParam.setSdkuid(SessionStore.getSdkUid());
        orderParam.setSdk_version(SDKVERSION);
        // Integer.parseInt throws NumberFormatException if SessionStore's aid is not a decimal
        // int, before any request is made.
        orderParam.setAid(Integer.parseInt(SessionStore.getAid()));
        orderParam.setRoleid(SessionStore.getRoleId());
        orderParam.setGoodsid(goodsId);
        orderParam.setGoodscount(goodsCount);
        // Unix time in seconds, cast to int.
        orderParam.setTimestamp((int) (System.currentTimeMillis() / 1000));
        orderParam.setUdid(sDeviceId);
        orderParam.setDeviceid(sDeviceId);
        Gson gson = new Gson();
        // orderId, catrgoryServerId and gameId travel as a JSON string in ext_info, and the same
        // string is given to the pay listener as extInfo.
        ExtInfo extInfo = new ExtInfo(orderId, catrgoryServerId, gameId);
        String exinfo = gson.toJson(extInfo);
        DebugLog.info(exinfo);
        orderParam.setExt_info(exinfo);
        String param = gson.toJson(orderParam);

        String url1 = ByteStringDecoder.decode(new byte[]{});

        //是否是测试订单
        String url = !sIsTest ? ByteStringDecoder.decode(new byte[]{}) : url1;
        ApiClient.getInstance().post(url, param, new ResponseCallback<CreateOrderRespons>() {
            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                DebugLog.info(errorMessage);
                if (mOnPayListener != null) {
                    mOnPayListener.pay(null);
                }
            }

            @Override
            public void onSuccess(CreateOrderRespons bean) {
                // Only code 200 counts as created; any other code or a null bean gives the
                // listener null and logs the code when there is one.
                if (bean != null && bean.getCode() == 200) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + bean.getSn());
                    if (mOnPayListener != null) {
                        OrderParam param = new OrderParam();
                        param.setCporderId(bean.getSn());
                        param.setGoodsId(goodsId);
                        param.setGoodsInfo(goodsInfo);
                        param.setGoodsCount(goodsCount);
                        param.setPayMoney(payMoney);
                        param.setPayCurrency(payCurrency);
                        param.setPrice(price);
                        param.setCurrency(currency);
                        param.setPayMethod(String.valueOf(payMethod));
                        param.setRoleId(SessionStore.getRoleId());
                        param.setTest(sIsTest);
                        param.setExtInfo(exinfo);
                        param.setA13GameId(gameId);
                        param.setA13GameName(gamename);
                        param.setTargetId(catrgoryServerId);
                        mOnPayListener.pay(param);
                    }
                } else {
                    if (mOnPayListener != null) {
                        mOnPayListener.pay(null);
                    }
                    if (bean != null) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + bean.getCode());
                    } else {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    }
                }
            }
        });
    }

    /**
     * Returns the OkHttpClient held by the ApiClient singleton.
     */
    public static OkHttpClient getOkHttpClient() {
        return ApiClient.getInstance().getClient();
    }

    /**
     * Reads the flag that loginIn, retry, setEmpty and loginOut maintain.
     */
    public static boolean getLoginStatus() {
        return SessionStore.isLoggedIn();
    }

    /**
     * Drops the listeners, Activity and Context and resets the login counter; SessionStore and the
     * device id are left as they are, so getLoginStatus can still report true. After this,
     * playGame does nothing until init runs again.
     */
    public static void unInit() {
        if (mOnPayListener != null) {
            mOnPayListener = null;
        }
        mLoginTimes = 0;
        if (mOnShowLoginListener != null) {
            mOnShowLoginListener = null;
        }
        if (mOnPlayFinishListener != null) {
            mOnPlayFinishListener = null;
        }
        if (mOnLogListener != null) {
            mOnLogListener = null;
        }
        if (mActivity != null) {
            mActivity = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Applies the same RAM and API level tests as getGameList and getGame and returns false if
     * either fails, for example with RAM 1 or API level 21.
     */
    public static boolean canPlay() {
        int ram = DeviceMemory.getTotalRam();
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + ram);
        boolean isRamROK = true;
        boolean isAndrioidROK = true;
        if (ram >= 0 && ram < 2) {
            isRamROK = false;
        }
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT <= 21) {
            isAndrioidROK = false;
        }
        return isAndrioidROK && isRamROK;
    }

    /**
     * Null is ignored, so a registered log listener can be replaced here but only removed by
     * unInit.
     */
    public static void setLogListener(OnLogListener onLogListener) {
        if (onLogListener != null) {
            mOnLogListener = onLogListener;
        }
    }
}
