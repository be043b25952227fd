/*
 * Runs a web game full screen in landscape inside an X5WebView and links it to native code.
 * onCreate sets up the window, the web view and cookies, and reads the game id from the intent. It
 * then asks the server for game and app version info, and the app-version reply decides whether a
 * game engine is downloaded and unzipped before startGame loads the game URL. Request interception
 * serves engine files and cached resources from local directories, and @JavascriptInterface
 * methods let the page trigger login, orders, saves, resource caching and reports. Every runnable
 * field is posted to one main-thread Handler, and onDestroy removes most of them before tearing
 * down the web view.
 */
package com.netease.avg.sdk.activity;

import app.core.ArchiveDao;
import app.core.ByteStringDecoder;
import app.core.DeviceInfo2;
import app.core.DeviceMemory;
import app.core.DebugLog;
import app.core.ExitDialog;
import app.core.GameFileManager;
import app.core.GameSaveHelper;
import app.core.ApiClient;
import app.core.R;
import app.core.RegistryStore;
import app.core.ResponseCallback;
import app.core.SessionStore;
import app.core.StatsReporter;
import app.core.SystemInfo;
import app.core.ZipExtractor;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.avg.sdk.NTAvg;
import com.netease.avg.sdk.bean.AppVersionBean;
import com.netease.avg.sdk.bean.GameVersionBean;
import com.netease.avg.sdk.bean.ReportCrashBean;
import com.netease.avg.sdk.bean.ReportLoadingBean;
import com.netease.avg.sdk.bean.UrlBean;
import com.netease.avg.sdk.download.DownLoadListener;
import com.netease.avg.sdk.download.DownLoadService;
import com.netease.avg.sdk.download.TaskInfo;
import com.netease.avg.sdk.download.dbcontrol.bean.SQLDownLoadInfo;
import com.netease.avg.sdk.flag.BooleanHolder;
import com.netease.avg.sdk.flag.EmptyMarker;
import com.netease.avg.sdk.flag.FlagHolder;
import com.netease.avg.sdk.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity used for actually launching and loading the game through webview
 */
public class PlayGameActivity extends Activity {

    // region All fields grouped
    private X5WebView webView = null;
    /**
     * Intent extra key for the game id, read in setupWebView; being public static, other classes
     * can pass the same key when starting this activity.
     */
    public static String gameIdExtra = ByteStringDecoder.decode(new byte[]{});
    /**
     * Game id from the launching intent, or 0 when the extra or the intent is missing. startGame's
     * runnable does nothing while it is 0, and the pay bridge methods use it when the page passes
     * type 0.
     */
    private int gameId;
    /**
     * Intent extra key for extraString, the fallback extra value passed into orders.
     */
    public static String extraStringKey = ByteStringDecoder.decode(new byte[]{});
    private final String fallbackValue = ByteStringDecoder.decode(new byte[]{});
    /**
     * Makes startGame run at most once. Only the retry button and onDestroy reset it to false.
     */
    private boolean gameStarted;
    private ExitDialog exitDialog;
    /**
     * Set to true by avgGamePayoptPay and to false by avgGameCoinPay after an order is created.
     * onEventMainThread(FlagHolder) uses it to choose which script URL to load.
     */
    private boolean isPayoptPay;
    /**
     * Product id of the last avgGamePayoptPay order, embedded into the URL loaded by the
     * FlagHolder handler.
     */
    private String payProductId = "";
    private View loadingView;
    private View emptyView;
    private View emptyButton;
    private LottieAnimationView loadingAnimation;
    private View backView;
    /**
     * Created on the main thread at the start of onCreate. Every runnable field below is posted to
     * it, and showLoading posts without a null check, so it must exist before fetchAppVersion
     * runs.
     */
    private Handler handler;
    private AudioManager audioManager;
    private Runnable showLoadingRunnable;
    private Runnable startGameRunnable;
    private Runnable initGameRunnable;
    private Runnable evalTokenRunnable;
    private Runnable cacheResourceRunnable;
    private Runnable reportRunnable;
    private Runnable fetchEngineRunnable;
    private Runnable hideLoadingRunnable;
    private Runnable showEmptyRunnable;

    /**
     * URL last built by startGame; shouldOverrideUrlLoading reloads it for navigations that match
     * its check.
     */
    private String gameUrl;
    /**
     * Task id of the engine download, a "<millis>.zip" name built in downloadEngine; onDestroy
     * uses it to detach the download listener.
     */
    private String downloadTaskId;
    /**
     * Set by the request interceptor when a GET URL matches the first game-id pattern.
     */
    private String lastRequestUrl;
    /**
     * Set by the request interceptor when a GET URL matches the second game-id pattern.
     */
    private String lastPageUrl;
    private ValueAnimator loadingAnimator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    /**
     * Last app-version reply that carried data; downloadEngine reads the engine URL and version
     * from it.
     */
    private AppVersionBean appVersion;
    private boolean needRefresh;
    private String userAgent;
    private PowerManager powerManager = null;
    /**
     * Full wake lock created in onCreate, acquired in onResume and released in onPause. Both
     * places turn reference counting off, so one release undoes any number of acquires.
     */
    private PowerManager.WakeLock wakeLock = null;
    private String extraString = "";
    /**
     * Token pushed by the page through updateToken. Each runnable that injects it into the page
     * resets it to "", so a given token is sent at most once.
     */
    private String token = "";
    private boolean isLoggedIn = false;
    /**
     * Database helper handed to GameSaveHelper for every save-slot call.
     */
    private ArchiveDao gameSaveHelper;
    private final long cacheExpireMillis = 518400000L;
    /**
     * Start time of the current visible play segment. onResume sets it, and onPause reports the
     * time elapsed since it and then restarts it.
     */
    private long segmentStartTime = 0;
    /**
     * Number of fetchAppVersion attempts since the last reset. Calls 1 to 6 raise it from 0 to 6,
     * and the seventh call sees 6 > 5 and shows the empty view, so at most six requests run per
     * round.
     */
    private int retryCount = 0;
    /**
     * Number of reportLoading calls since the last flush was scheduled; at 30 with a network
     * present it is reset and a flush is posted.
     */
    private int reportCount = 0;
    /**
     * URLs that loadCachedResource has already served from cache. A repeat request for one of them
     * deletes the cached file and clears the list.
     */
    public List<String> requestedPaths = new ArrayList<>();
    /**
     * This game's version from fetchGameVersion. It stays -1 until a matching reply arrives and is
     * passed to cacheGame in preloadResource.
     */
    private int gameVersion = -1;
    // endregion

    /**
     * Lifecycle: activity created.  Initialises window flags, views, listeners
     * and kicks off version fetches.
     *
     * @param savedInstanceState activity state bundle from the system, or null
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Android requires window features to be requested before setContentView, which runs
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RegistryStore.getDefault().register(this);
        powerManager = (android.os.PowerManager) getSystemService(ByteStringDecoder.decode(new byte[]{}));
        //创建WakeLock
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, ByteStringDecoder.decode(new byte[]{}));
        gameStarted = false;
        needRefresh = true;
        retryCount = 0;
        gameSaveHelper = new ArchiveDao(this);
        // Views must be looked up before setupExitDialog, which sets a click listener on backView,
        // and before the loading and empty helpers touch them.
        setContentView(R.layout.game_engine_layout);
        webView = (X5WebView) findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        emptyButton = findViewById(R.id.empty_button);
        loadingAnimation = findViewById(R.id.animation_view);
        backView = findViewById(R.id.ic_back);
        setupExitDialog();
        // setupWebView also reads gameId from the intent, so it must run before fetchGameVersion,
        // which sends gameId.
        setupWebView();
        fetchGameVersion();
        // The app-version request leads, directly or through an engine download, to startGame.
        fetchAppVersion();
        // Retry button: clearing gameStarted lets startGame load again, and clearing retryCount
        // allows a fresh round of up to six version requests.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameStarted = false;
                retryCount = 0;
                fetchAppVersion();
            }
        });
        // Flushes queued stats only when some network is available; reportLoading posts it after
        // every 30 loading reports.
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                if (SystemInfo.getNetworkType(PlayGameActivity.this) != SystemInfo.NetworkType.NONE) {
                    StatsReporter.getInstance().flush();
                }
            }
        };
    }

    /**
     * Initialises the exit-dialog and wires up the back-button click.
     * The dialog is created once in onCreate and reused on every back tap.
     */
    private void setupExitDialog() {
        exitDialog = new ExitDialog(this, ByteStringDecoder.decode(new byte[]{}), new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                // Exit flushes pending stats when online, tells the host listener which game
                // ended, and then finishes the activity.
                if (SystemInfo.getNetworkType(PlayGameActivity.this) != SystemInfo.NetworkType.NONE) {
                    StatsReporter.getInstance().flush();
                }
                if (NTAvg.mOnPlayFinishListener != null) {
                    NTAvg.mOnPlayFinishListener.finish(gameId);
                }
                finish();
            }

            @Override
            public void onCancel() {
            }
        }, "", ByteStringDecoder.decode(new byte[]{}), true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.show();
                }
            }
        });
    }

    /**
     * Configures the X5WebView settings, user agent, JS bridge, cookies,
     * intent extras and request interception.
     */
    private void setupWebView() {
        // Remote web-content debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(-201326592L);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        // The user agent is read before a decoded suffix is appended, so the suffix is added once
        // to the default string.
        userAgent = webView.getSettings().getUserAgentString();
        webSettings.setUserAgentString(userAgent + ByteStringDecoder.decode(new byte[]{}));
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page script under a decoded
        // object name.
        webView.addJavascriptInterface(this, ByteStringDecoder.decode(new byte[]{}));
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All cookies are removed, and then only the first name=value pair of the stored login and
        // pay cookies is set. For example "sid=abc; Path=/; HttpOnly" becomes "sid=abc"; an empty
        // stored cookie becomes "".
        cookieManager.removeAllCookie();
        String loginCookie = TextUtils.isEmpty(SessionStore.getLoginCookie()) ? "" : SessionStore.getLoginCookie().split(";")[0];
        String payCookie = TextUtils.isEmpty(SessionStore.getPayCookie()) ? "" : SessionStore.getPayCookie().split(";")[0];
        String gameBaseUrl = DeviceMemory.sanitize(ByteStringDecoder.decode(new byte[]{}));
        cookieManager.setCookie(gameBaseUrl, loginCookie);
        cookieManager.setCookie(gameBaseUrl, payCookie);
        // From Lollipop on, CookieManager.flush persists the cookies; older versions sync through
        // CookieSyncManager instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
        Intent intent = getIntent();
        if (intent != null) {
            gameId = intent.getIntExtra(gameIdExtra, 0);
            // getStringExtra returns null when the extra is absent, so extraString may be null
            // from here on.
            extraString = intent.getStringExtra(extraStringKey);
        } else {
            gameId = 0;
        }
        webView.setWebViewClient(new WebViewClient() {
            // Both fields are written by the WebResourceRequest overload and read by the String
            // overload, so they hold the header and method of the request that last passed through
            // the first.
            private String acceptHeader;
            private String method;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation that reaches this callback. Only a URL
                // containing both "wifi" and "360" triggers a reload of the game URL.
                if (!TextUtils.isEmpty(url) && url.contains("wifi")
                        && url.contains("360")) {
                    view.loadUrl(gameUrl);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Logs each finished page URL.
                DebugLog.info(s);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                Map<String, String> headers = webResourceRequest.getRequestHeaders();
                acceptHeader = headers.get(ByteStringDecoder.decode(new byte[]{}));
                method = webResourceRequest.getMethod();
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                // Interception applies only when the last recorded method is GET. URLs matching
                // either game-id pattern are recorded and returned as null, so the network loads
                // them. URLs with the static marker are served from the engine directory, and any
                // other URL is looked up by file name in the cache directory.
                if (!TextUtils.isEmpty(method) && method.equals("GET")) {
                    String baseUrl = DeviceMemory.sanitize(ByteStringDecoder.decode(new byte[]{}));
                    if (s.contains(ByteStringDecoder.decode(new byte[]{}) + gameId + ByteStringDecoder.decode(new byte[]{}))) {
                        lastRequestUrl = s;
                        return null;
                    } else if (s.contains(ByteStringDecoder.decode(new byte[]{}) + gameId + ByteStringDecoder.decode(new byte[]{}))) {
                        lastPageUrl = s;
                        return null;
                    } else if (s.contains(ByteStringDecoder.decode(new byte[]{}))) {
                        String staticSource = ByteStringDecoder.decode(new byte[]{});
                        // The base and static prefix are stripped and the query is cut off; for
                        // example "<base><static>js/main.js?v=3" becomes "js/main.js".
                        // substring(0) keeps the whole string when there is no '?'.
                        String actualPath = s.replace(baseUrl + staticSource, "");
                        int idx = actualPath.indexOf("?");
                        actualPath = idx == -1 ? actualPath.substring(0) : actualPath.substring(0, idx);
                        return openCachedFile(s, actualPath);
                    } else {
                        // Strips the query, then keeps the text after the last '/'. For example
                        // ".../img/a.png?t=1" becomes "a.png", which is looked up in the cache
                        // directory. A '?' or '/' at index 0 or 1 counts as absent, and with no
                        // usable '/' the method returns null.
                        int index = s.lastIndexOf("?");
                        String realPath;
                        if (index > 1) {
                            realPath = s.substring(0, index);
                        } else {
                            realPath = s;
                        }
                        index = realPath.lastIndexOf("/");
                        if (index > 1) {
                            realPath = realPath.substring(index + 1);
                            return loadCachedResource(s, realPath, acceptHeader);
                        }
                        return null;
                    }
                }
                return super.shouldInterceptRequest(webView, s);
            }
        });
    }

    private void startGame() {
        // Sets the flag before posting, so later calls from retries or download callbacks return
        // here. If the runnable then finds no web view or gameId 0, the flag stays set anyway.
        if (gameStarted) {
            return;
        }
        gameStarted = true;
        // Requests transient audio focus for the game's music stream before the page starts.
        setAudioFocus(true);
        startGameRunnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null && gameId != 0) {
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                    hideLoading();
                    setEmptyViewVisible(false, false);
                    String gameBaseUrl = DeviceMemory.sanitize(ByteStringDecoder.decode(new byte[]{}));
                    StringBuilder url = new StringBuilder(gameBaseUrl);
                    // The URL is the base, decoded path parts and gameId, ending with the current
                    // time in milliseconds, so each load uses a distinct URL.
                    url.append(ByteStringDecoder.decode(new byte[]{}))
                            .append(gameId)
                            .append(ByteStringDecoder.decode(new byte[]{}))
                            .append(ByteStringDecoder.decode(new byte[]{}))
                            .append(System.currentTimeMillis());
                    webView.loadUrl(url.toString());
                    // Stored for shouldOverrideUrlLoading, which reloads it on a matching
                    // navigation.
                    gameUrl = url.toString();
                    webView.loadUrl(ByteStringDecoder.decode(new byte[]{}));
                    DebugLog.info(url.toString());
                    // After the game URL, loadGamePage resets the cookies and pushes the login
                    // state or a pending token into the page.
                    loadGamePage();
                }
            }
        };
        if (handler != null && startGameRunnable != null) {
            handler.post(startGameRunnable);
        }
    }

    /**
     * Restores the first name=value pair of the stored login and pay cookies, as setupWebView
     * does; the delayed runnable in loadGamePage calls it.
     */
    private void syncCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        String loginCookie = TextUtils.isEmpty(SessionStore.getLoginCookie()) ? "" : SessionStore.getLoginCookie().split(";")[0];
        String payCookie = TextUtils.isEmpty(SessionStore.getPayCookie()) ? "" : SessionStore.getPayCookie().split(";")[0];
        String gameBaseUrl = DeviceMemory.sanitize(ByteStringDecoder.decode(new byte[]{}));
        cookieManager.setCookie(gameBaseUrl, loginCookie);
        cookieManager.setCookie(gameBaseUrl, payCookie);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Removes all cookies and sets empty values for the game base URL; loadGamePage calls it
     * before deciding whether to restore them.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        String loginCookie = "";
        String payCookie = "";
        String gameBaseUrl = DeviceMemory.sanitize(ByteStringDecoder.decode(new byte[]{}));
        cookieManager.setCookie(gameBaseUrl, loginCookie);
        cookieManager.setCookie(gameBaseUrl, payCookie);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    // region 缓存文件
    private WebResourceResponse openCachedFile(String url, String path) {
        // Serves an engine file for an intercepted URL, or returns null so the web view falls back
        // to loading it normally.
        try {
            if (TextUtils.isEmpty(path)) {
                // An empty path is replaced with a decoded default entry file.
                path = ByteStringDecoder.decode(new byte[]{});
            }
            String gameEnginePath = GameFileManager.getEngineDir() + path;
            File file = new File(gameEnginePath);
            // The joined path is rejected when its canonical form lies outside the engine
            // directory, as with a path such as "../x".
            if (!isInsideDir(GameFileManager.getEngineDir(), file)) {
                return null;
            }
            // File.length() returns 0 for a missing file, so missing and empty files both fall
            // through to a normal load.
            if (file.length() <= 0) {
                return null;
            }
            // The open stream is handed to the response, and the web view reads the file body from
            // it.
            InputStream is = new FileInputStream(file);
            WebResourceResponse resourceResponse = new WebResourceResponse(
                    ByteStringDecoder.decode(new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}),
                    is);
            return resourceResponse;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Adding the
     * separator keeps siblings out: with base "/data/engine" the prefix is "/data/engine/", so
     * "/data/engine2/a.js" is rejected.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    // endregion

    // region 加载缓存文件
    private WebResourceResponse loadCachedResource(String urlStr, String realPath, String mime) {
        if (!TextUtils.isEmpty(mime)) {
            mime = mime.split(",")[0];
        }
        InputStream is = null;
        try {
            // realPath is the bare file name taken from the URL, joined directly onto the cache
            // directory path.
            String gameCacheDir = GameFileManager.getCacheDir() + realPath;
            File file = new File(gameCacheDir);
            if (!isInsideDir(GameFileManager.getCacheDir(), file)) {
                return null;
            }
            // Only non-empty cached files are served; a missing or empty file returns null.
            if (file.length() > 0) {
                // A second request for a URL already served from cache deletes the cached file,
                // forgets every recorded URL and returns null, so the network load happens this
                // time.
                if (requestedPaths.contains(urlStr)) {
                    requestedPaths.clear();
                    file.delete();
                    return null;
                }
                requestedPaths.add(urlStr);
                is = new FileInputStream(file);
                // The file is read into a byte array and the stream is closed before the response
                // is built, so the response holds its own in-memory copy.
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                is.close();
                WebResourceResponse response = new WebResourceResponse(mime,
                        "UTF-8", new ByteArrayInputStream(bytes));
                Map<String, String> headers = new HashMap<>();
                // Adds one response header with the value "*".
                headers.put(ByteStringDecoder.decode(new byte[]{}), "*");
                response.setResponseHeaders(headers);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // endregion

    /**
     * Called when the activity is no longer visible.  Pauses WebView,
     * releases wake lock, and flushes the current play-time segment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        try {
            if (wakeLock != null) {
                // With reference counting off, this single release frees the lock however many
                // times onResume acquired it.
                wakeLock.setReferenceCounted(false);
                wakeLock.release(); // 释放锁
            }
        } catch (Exception e) {

        }
        // Reports the time since the segment began, for example 90000 ms after a 90-second visit,
        // and then starts a new segment so no span is counted twice.
        StatsReporter.getInstance().reportPlayTime(gameId, ByteStringDecoder.decode(new byte[]{}),
                System.currentTimeMillis() - segmentStartTime);
        segmentStartTime = System.currentTimeMillis();
    }

    /**
     * Called when the activity is visible again.  Resumes WebView,
     * acquires wake lock, and records the play-time segment start.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Publishes this activity as the SDK's current context; onDestroy sets it back to null.
        NTAvg.mContext = this;
        segmentStartTime = System.currentTimeMillis();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        try {
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(); // 占有锁
            }
        } catch (Exception e) {

        }
    }

    /**
     * Final cleanup: removes all pending callbacks, releases WebView,
     * unregisters listeners and the event bus.
     */
    @Override
    public void onDestroy() {
        retryCount = 0;
        if (handler != null && initGameRunnable != null) {
            handler.removeCallbacks(initGameRunnable);
        }
        if (handler != null && reportRunnable != null) {
            handler.removeCallbacks(reportRunnable);
        }
        if (handler != null && cacheResourceRunnable != null) {
            handler.removeCallbacks(cacheResourceRunnable);
        }
        if (handler != null && evalTokenRunnable != null) {
            handler.removeCallbacks(evalTokenRunnable);
        }
        gameStarted = false;
        // Detaches the listener for this activity's engine download and stops every task in the
        // download manager.
        if (DownLoadService.getDownLoadManager() != null) {
            DownLoadService.getDownLoadManager().removeDownLoadListener(downloadTaskId);
            DownLoadService.getDownLoadManager().stopAllTask();
        }
        if (NTAvg.mOnPlayFinishListener != null) {
            // Clears the host's static finish listener, so later exits cannot call it.
            NTAvg.mOnPlayFinishListener = null;
        }
        // Gives up the audio focus requested in startGame.
        setAudioFocus(false);
        if (handler != null && fetchEngineRunnable != null) {
            handler.removeCallbacks(fetchEngineRunnable);
        }
        if (handler != null && startGameRunnable != null) {
            handler.removeCallbacks(startGameRunnable);
        }
        if (loadingAnimator != null) {
            loadingAnimator.removeAllUpdateListeners();
        }
        if (animatorUpdateListener != null) {
            animatorUpdateListener = null;
        }
        // The web view is removed from its parent before destroy, and the field is nulled so that
        // runnables still queued see null and skip their work.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        NTAvg.mContext = null;
        RegistryStore.getDefault().unregister(this);
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        super.onDestroy();
    }

    /**
     * Sends gameId and, on a non-empty reply, reads this game's version from the data map entry
     * keyed by the id as a string. Failures are ignored, leaving gameVersion at -1.
     */
    private void fetchGameVersion() {
        HashMap<String, String> param = new HashMap<>();
        param.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(gameId));
        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}), param, new ResponseCallback<GameVersionBean>() {
            @Override
            public void onFailure(String str) {

            }

            @Override
            public void onSuccess(GameVersionBean bean) {
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    gameVersion = bean.getData().get(String.valueOf(gameId));
                }
            }
        });
    }

    // region 游戏引擎下载
    private void fetchAppVersion() {
        // Past the sixth attempt, shows the empty view at once instead of sending another request.
        if (retryCount > 5) {
            setEmptyViewVisible(true, true);
            return;
        }
        retryCount = retryCount + 1;
        // A new runnable is created on each call, so onDestroy removes only the one from the
        // latest attempt.
        fetchEngineRunnable = new Runnable() {
            @Override
            public void run() {
                downloadEngine();
            }
        };
        // showLoading first hides the empty view, then shows the animated loading view.
        showLoading();
        HashMap<String, String> param = new HashMap<>();
        param.put(ByteStringDecoder.decode(new byte[]{}), String.valueOf(2));
        param.put(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        param.put(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        ApiClient.getInstance().post(ByteStringDecoder.decode(new byte[]{}), param, new ResponseCallback<AppVersionBean>() {
            @Override
            public void onFailure(String str) {
                // A failed request shows the empty view after a 500 ms delay and does not retry;
                // the retry button starts a new round.
                setEmptyViewVisible(true, false);
                DebugLog.info(str);
            }

            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                if (appVersionBean != null && appVersionBean.getState() != null) {
                    DebugLog.info(appVersionBean.getState().getMessage());
                }
                if (appVersionBean != null && appVersionBean.getData() != null) {
                    appVersion = appVersionBean;
                    // When DeviceMemory.ensurePermission returns false, the game starts without
                    // checking or downloading the engine.
                    if (!DeviceMemory.ensurePermission(PlayGameActivity.this)) {
                        startGame();
                        return;
                    }
                    if (appVersion.getData().getEngine() != null) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        boolean flag = false;
                        String filePath = GameFileManager.getEngineDir();
                        File file = new File(filePath);
                        File[] files = file.listFiles();
                        // The engine counts as installed when the engine directory lists at least
                        // one entry.
                        if (files != null && files.length != 0) {
                            flag = true;
                        }
                        // The engine is downloaded again unless the directory has entries and the
                        // server's engine version equals the stored one. downloadEngine stores the
                        // new version after a successful unzip.
                        if (flag && appVersion.getData().getEngine().getVersion().equals(SessionStore.getEngineVersion())) {
                            startGame();
                        } else {
                            if (handler != null && fetchEngineRunnable != null) {
                                handler.post(fetchEngineRunnable);
                            } else {
                                startGame();
                            }
                        }
                    }
                } else {
                    // With no data, the state code chooses the path. For 502001 and 502002,
                    // NTAvg.retry runs before the recursive retry; for 511003, NTAvg.setEmpty
                    // runs. Each recursive call counts toward the six-attempt cap, and any other
                    // reply starts the game without engine data.
                    if (appVersionBean != null && appVersionBean.getState() != null && appVersionBean.getState().getCode() == 502001) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        NTAvg.retry();
                        fetchAppVersion();
                        loadGamePage();
                    } else if (appVersionBean != null && appVersionBean.getState() != null && appVersionBean.getState().getCode() == 502002) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        NTAvg.retry();
                        fetchAppVersion();
                        loadGamePage();
                    } else if (appVersionBean != null && appVersionBean.getState() != null && appVersionBean.getState().getCode() == 511003) {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        NTAvg.setEmpty();
                        fetchAppVersion();
                        loadGamePage();
                    } else {
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        NTAvg.setEmpty();
                        loadGamePage();
                        startGame();
                    }
                }
            }
        });
    }

    private void downloadEngine() {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        // Clears the download directory before a new task is queued.
        GameFileManager.clearDownloadDir();
        // Without engine data there is nothing to download, so the game starts with whatever
        // engine files exist.
        if (appVersion == null || appVersion.getData() == null || appVersion.getData().getEngine() == null) {
            startGame();
            return;
        }
        if (DownLoadService.getDownLoadManager() != null) {
            final AppVersionBean.DataBean.EngineBean engine = appVersion.getData().getEngine();
            DownLoadService.getDownLoadManager().setSupportBreakpoint(true);
            final TaskInfo task = new TaskInfo();
            String url = engine.getUrl();
            // A millisecond-timestamp file name serves as both the task id and the name later
            // unzipped from the cache directory.
            final String fileName = System.currentTimeMillis() + ".zip";
            downloadTaskId = fileName;
            task.setFileName("12");
            task.setTaskID(downloadTaskId);
            DownLoadService.getDownLoadManager().addTask("", downloadTaskId, url, "12");
            DownLoadService.getDownLoadManager().setSingleTaskListener(downloadTaskId, new DownLoadListener() {
                @Override
                public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

                }

                @Override
                public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean pause) {

                }

                @Override
                public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                    // Clears the cache directory, unzips the file at cache dir plus fileName into
                    // the engine directory, and then records the version, so the next check at
                    // fetchAppVersion can skip the download.
                    GameFileManager.clearCacheDir();
                    ZipExtractor.unzip(GameFileManager.getCacheDir() + fileName, GameFileManager.getEngineDir());
                    if (engine != null) {
                        SessionStore.setEngineVersion(engine.getVersion());
                    }
                    startGame();
                }

                @Override
                public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                    // A failed download still starts the game with the engine files already on
                    // disk.
                    startGame();
                }

                @Override
                public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isDelete) {

                }
            });
        } else {
            startGame();
        }
    }

    // endregion

    // region loading
    protected void showLoading() {
        // Hides the empty view at once, so it never shows together with the loading view.
        setEmptyViewVisible(false, true);
        // The show runnable is built once and reused; hideLoading and setEmptyViewVisible cancel
        // it by the same reference.
        if (showLoadingRunnable == null) {
            showLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (loadingView == null || loadingAnimation == null) {
                        return;
                    }
                    // 添加动画
                    loadingView.setVisibility(View.VISIBLE);
                    loadingAnimator = ValueAnimator.ofFloat(0f, 1f);
                    loadingAnimator.setDuration(loadingAnimation.getDuration());
                    // A Lottie duration of 0 falls back to a 1640 ms cycle.
                    if (loadingAnimation.getDuration() == 0L) {
                        loadingAnimator.setDuration(1640L);
                    }
                    animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // lerp(0, 1, t) equals t, so the animator's 0 to 1 value drives the
                            // Lottie progress directly, repeating without end.
                            loadingAnimation.setProgress(lerp(0.0F, 1.0F, (float) animation.getAnimatedValue()));
                        }
                    };
                    loadingAnimator.addUpdateListener(animatorUpdateListener);
                    loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    loadingAnimator.start();
                }
            };
        }
        handler.post(showLoadingRunnable);
    }

    protected void hideLoading() {
        // Removing a queued show first prevents a show that was posted earlier from running after
        // this hide.
        if (handler != null && showLoadingRunnable != null) {
            handler.removeCallbacks(showLoadingRunnable);
        }
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingAnimation != null) {
                    loadingAnimation.cancelAnimation();
                    if (loadingAnimator != null) {
                        loadingAnimator.cancel();
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }
        };
        if (handler != null) {
            handler.post(hideLoadingRunnable);
        }
    }
    // endregion

    private void setEmptyViewVisible(final boolean show, boolean immediate) {
        // Cancels a queued loading show, so it cannot appear on top of the empty view.
        if (handler != null && showLoadingRunnable != null) {
            handler.removeCallbacks(showLoadingRunnable);
        }
        showEmptyRunnable = new Runnable() {
            @Override
            public void run() {
                // Showing the empty view also hides loading; hiding the empty view leaves the
                // loading state alone.
                if (show) {
                    hideLoading();
                }
                if (emptyView != null) {
                    if (show) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        if (handler != null) {
            // Immediate posts are used when the empty view is shown at the retry cap and when
            // showLoading hides it. The failure path shows it after a 500 ms delay.
            if (immediate) {
                handler.post(showEmptyRunnable);
            } else {
                handler.postDelayed(showEmptyRunnable, 500);
            }
        }
    }

    /**
     * Requests or abandons audio focus from the system audio manager.
     *
     * @param focus true to request focus (call at game start),
     *              false to release (call during onDestroy)
     * @return true if the focus request/abandon was successful
     */
    public boolean setAudioFocus(boolean focus) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(ByteStringDecoder.decode(new byte[]{}));
        }
        // The literals match the AudioManager constants STREAM_MUSIC (3) and
        // AUDIOFOCUS_GAIN_TRANSIENT (2). Both request and abandon report success as
        // AUDIOFOCUS_REQUEST_GRANTED (1).
        if (audioManager != null && (focus ? audioManager.requestAudioFocus(null, 3, 2)
                == 1 : audioManager.abandonAudioFocus(null) == 1)) {
            return true;
        }
        return false;
    }

    /**
     * Override back press to show the exit confirmation dialog instead of immediately closing.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    /**
     * Linear interpolation; for example lerp(0, 1, 0.25) returns 0.25.
     */
    private float lerp(float x, float y, float t) {
        return x + t * (y - x);
    }

    private void loadGamePage() {
        // Cookies are always cleared first. A logged-in user gets them restored after a 1000 ms
        // delay, together with a decoded URL when no token is pending or a token-bearing URL
        // otherwise. A logged-out user only has any pending token injected at once.
        clearCookies();
        isLoggedIn = SessionStore.isLoggedIn();
        if (isLoggedIn) {
            initGameRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cookie errors are ignored, so the page is still notified.
                        syncCookies();
                    } catch (Exception e) {

                    }
                    if (webView != null && TextUtils.isEmpty(token)) {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}));
                    }
                    if (webView != null && !TextUtils.isEmpty(token)) {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}) + token + ByteStringDecoder.decode(new byte[]{}));
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        token = "";
                    }
                }
            };
            if (handler != null && initGameRunnable != null) {
                handler.postDelayed(initGameRunnable, 1000);
            }
        } else {
            evalTokenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(token)) {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}) + token + ByteStringDecoder.decode(new byte[]{}));
                        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
                        token = "";
                    }
                }
            };
            if (handler != null && evalTokenRunnable != null) {
                handler.post(evalTokenRunnable);
            }
        }
    }

    /**
     * Event-bus subscriber, active between the RegistryStore register call in onCreate and
     * unregister in onDestroy; the event reruns the login and token push.
     */
    public void onEventMainThread(BooleanHolder holder) {
        if (holder != null) {
            DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
            loadGamePage();
        }
    }

    /**
     * Marks that a refresh is needed; nothing in this class reads needRefresh back.
     */
    public void onEventMainThread(EmptyMarker holder) {
        if (holder != null) {
            needRefresh = true;
        }
    }

    /**
     * Loads one of four decoded script URLs, chosen by holder.enabled and by whether the last
     * order came from avgGamePayoptPay; the payopt variants embed payProductId.
     */
    public void onEventMainThread(FlagHolder holder) {
        if (holder != null) {
            if (holder.enabled) {
                DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
            } else {
                DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
            }
            if (holder.enabled) {
                if (webView != null) {
                    if (!isPayoptPay) {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}));
                    } else {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}) + payProductId + ByteStringDecoder.decode(new byte[]{}));
                    }
                }
            } else {
                if (webView != null) {
                    if (!isPayoptPay) {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}));
                    } else {
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}) + payProductId + ByteStringDecoder.decode(new byte[]{}));
                    }
                }
            }
        }
    }

    /**
     * Page-callable; forwards to the host's login listener when one is registered.
     */
    @JavascriptInterface
    public void showLogin() {
        if (NTAvg.mOnShowLoginListener != null) {
            NTAvg.mOnShowLoginListener.showLogin();
        }
    }

    @JavascriptInterface
    public void avgGamePlayerShowRecharge(String extra) {
        showRechargeDialog();
    }

    @JavascriptInterface
    public void avgGamePlayerShowRecharge() {
        showRechargeDialog();
    }

    private void showRechargeDialog() {
    }

    /**
     * Always reports true to the page.
     */
    @JavascriptInterface
    public boolean avgUpdateLoginStatus() {
        return true;
    }

    @JavascriptInterface
    public void avgGamePlayStart() {

    }

    /**
     * Always reports true to the page.
     */
    @JavascriptInterface
    public boolean avgGamePlayIsStarted() {
        return true;
    }

    @JavascriptInterface
    public void avgGamePlayerExitFullScreen() {
    }

    @JavascriptInterface
    public void avgGameCoinPay(int type, int ignore, int amount, String productId, int coinAmount, String productName, String description, int contentType, int extra1, String extra2, String extra3) {
        // a zero game id from the page falls back to the current game
        int gameId1 = type == 0 ? gameId : type;
        // An empty extra3 falls back to the extra string from the launching intent.
        String extra = TextUtils.isEmpty(extra3) ? extraString : extra3;
        // Logged-in users get an order of kind 2 with ignore passed as a string. Otherwise the
        // host login screen is requested and no order is made.
        if (SessionStore.isLoggedIn()) {
            NTAvg.createOrder(2, gameId1, String.valueOf(ignore), amount, productId, coinAmount, productName, description, contentType, extra1, extra2, extra);
            isPayoptPay = false;
        } else {
            if (NTAvg.mOnShowLoginListener != null) {
                NTAvg.mOnShowLoginListener.showLogin();
            }
        }
    }

    @JavascriptInterface
    public void avgGamePayoptPay(int type, String productId, int ignore, String productName, int coinAmount, String productDesc, String productInfo, int extra1, int extra2, String extra3, String extra4) {
        // As in avgGameCoinPay, type 0 means the current game.
        int gameId1 = type == 0 ? gameId : type;
        DebugLog.info(extra4);
        String extra = TextUtils.isEmpty(extra4) ? extraString : extra4;
        DebugLog.info("pay");
        if (SessionStore.isLoggedIn()) {
            DebugLog.info("pay1");
            // Creates an order of kind 1 and remembers the product id for the FlagHolder result
            // handler.
            NTAvg.createOrder(1, gameId1, productId, ignore, productName, coinAmount, productDesc, productInfo, extra1, extra2, extra3, extra);
            isPayoptPay = true;
            payProductId = productId;
        } else {
            DebugLog.info("pay2");
            if (NTAvg.mOnShowLoginListener != null) {
                NTAvg.mOnShowLoginListener.showLogin();
            }
        }
    }

    @JavascriptInterface
    public void avgLog(String message) {

    }

    // region 资源缓存
    @JavascriptInterface
    public void preloadResource(int version, String coreScript, String urlArrayJson) {
        // An empty list does nothing and posts no caching runnable.
        if (TextUtils.isEmpty(urlArrayJson)) {
            return;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // Malformed JSON or a non-array value throws out of this method. Each element is read as a
        // UrlBean and only non-empty src values are kept, so [{"src":"a.png"},{"src":""}] yields
        // ["a.png"].
        JsonArray array = parser.parse(urlArrayJson).getAsJsonArray();
        final List<String> coreScriptList = new ArrayList<>();
        final List<String> resourceList = new ArrayList<>();
        final List<String> extList = new ArrayList<>();
        for (JsonElement element : array) {
            UrlBean urlBean = gson.fromJson(element, UrlBean.class);
            if (urlBean != null && !TextUtils.isEmpty(urlBean.getSrc())) {
                resourceList.add(urlBean.getSrc());
            }
        }
        TextUtils.isEmpty(lastPageUrl);
        TextUtils.isEmpty(lastRequestUrl);
        // After 3 seconds the resource list is handed to the download manager under the current
        // gameId and gameVersion; if the version reply has not arrived, -1 is sent.
        cacheResourceRunnable = new Runnable() {
            @Override
            public void run() {
                if (DownLoadService.getDownLoadManager() != null) {
                    DownLoadService.getDownLoadManager().cacheGame("game", String.valueOf(gameId), coreScriptList,
                            resourceList, extList, gameVersion);
                    DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + resourceList.size() + ":" + System.currentTimeMillis());
                }
            }
        };
        if (handler != null && cacheResourceRunnable != null) {
            handler.postDelayed(cacheResourceRunnable, 3000L);
        }
    }
    // endregion

    @JavascriptInterface
    public void avgGamePlayLog(int logLevel, String logMessage) {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + logLevel + logMessage);
        // Forwards the page's log to the stats reporter, with the level turned into a string.
        StatsReporter.getInstance().reportLog(gameId, String.valueOf(logLevel), logMessage);
    }

    // region 存档功能
    @JavascriptInterface
    public String saveGameToLocalStorage(String saveSlot, String saveDetail, String saveTime, String engineVersion, int saveVersion, int autoIncrement, long playDuration, long totalSize) {
        DebugLog.info("save");
        // Saves under the current gameId and returns the helper's result string to the page.
        return GameSaveHelper.saveGame(gameSaveHelper, String.valueOf(gameId), saveSlot, saveDetail, saveTime, engineVersion, saveVersion, autoIncrement, playDuration, totalSize);
    }

    @JavascriptInterface
    public String getGameSaveList() {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        // Lists saves for the current gameId only.
        return GameSaveHelper.getSaveList(gameSaveHelper, String.valueOf(gameId));
    }

    @JavascriptInterface
    public String getGameSave(String saveSlot) {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        // Looks up a save by slot alone, with no gameId filter.
        return GameSaveHelper.getSave(gameSaveHelper, saveSlot);
    }
    // endregion

    // region 上报功能
    @JavascriptInterface
    public void reportLoading(String loadingScene, String engineUrl, long loadingDuration, long totalDuration) {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}) + loadingDuration);
        // Each call builds one loading record with device, network and memory details and writes
        // it as JSON to a report file named by the current time in milliseconds.
        reportCount++;
        ReportLoadingBean.LoadingInfoBean bean = new ReportLoadingBean.LoadingInfoBean();
        bean.setEngineInfo(engineUrl);
        bean.setLoadingLocation(loadingScene);
        bean.setGameId(gameId);
        bean.setIsp(DeviceInfo2.getEncodedAppName());
        bean.setIp(DeviceInfo2.getIpAddress2((Context) this));
        bean.setNetwork(DeviceInfo2.getEncodedNetworkName());
        bean.setAppUsedMemory(DeviceMemory.getJavaHeapMb());
        bean.setLoadingTime(String.valueOf(loadingDuration));
        bean.setLoadingBeginTime(String.valueOf(loadingDuration));
        // The end time is set only when totalDuration is above 10 ms; otherwise the field is left
        // unset.
        if (totalDuration > 10L) {
            bean.setLoadingEndTime(String.valueOf(totalDuration));
        }
        bean.setMemorySpace(DeviceMemory.getCachedTotalRam());
        bean.setFreeMemorySpace(DeviceMemory.getAvailableRamMb(this));
        Gson loadingGson = new Gson();
        String saveJson = loadingGson.toJson(bean);
        GameFileManager.saveReport(saveJson, String.valueOf(System.currentTimeMillis()), GameFileManager.getReportDir());

        // Every 30th report with a network present resets the counter and schedules a flush after
        // 2 seconds. When offline the counter keeps growing, so each following call checks the
        // network again.
        if (reportCount >= 30) {
            if (SystemInfo.getNetworkType(this) != SystemInfo.NetworkType.NONE) {
                reportCount = 0;
                if (handler != null && reportRunnable != null) {
                    handler.postDelayed(reportRunnable, 2000L);
                }
            }
        }
    }

    @JavascriptInterface
    public void reportCrash(String extraJson) {
        DebugLog.info(ByteStringDecoder.decode(new byte[]{}));
        ReportCrashBean.CrashInfosBean crashInfo = new ReportCrashBean.CrashInfosBean();
        crashInfo.setMemorySpace(DeviceMemory.getTotalRam());
        crashInfo.setFreeMemorySpace(DeviceMemory.getAvailableRamMb(this));
        crashInfo.setCrashTime(String.valueOf(System.currentTimeMillis()));
        crashInfo.setEngineInfo(extraJson);
        crashInfo.setIsp(DeviceInfo2.getEncodedAppName());
        crashInfo.setIp(DeviceInfo2.getIpAddress2((Context) this));
        crashInfo.setNetwork(DeviceInfo2.getEncodedNetworkName());
        crashInfo.setAppUsedMemory(DeviceMemory.getJavaHeapMb());
        crashInfo.setAppErrorInfo(
                ByteStringDecoder.decode(new byte[]{}));
        crashInfo.setMemorySpace(DeviceMemory.getCachedTotalRam());
        crashInfo.setGameId(gameId);
        Gson json = new Gson();
        ReportCrashBean crashBean = new ReportCrashBean();
        List<ReportCrashBean.CrashInfosBean> beanList = new ArrayList<>();
        // The single crash record is wrapped in a one-item list and sent right away, with no
        // batching as reportLoading does.
        beanList.add(crashInfo);
        crashBean.setCrashInfos(beanList);
        String saveJson = json.toJson(crashBean);
        StatsReporter.getInstance().reportCrash(saveJson);
    }

    @JavascriptInterface
    public void updateToken(String avgToken) {
        // The token is stored first; when a login listener exists, only the login screen is shown,
        // and the token waits for loadGamePage to inject it.
        token = avgToken;
        DebugLog.info("toke");
        if (NTAvg.mOnShowLoginListener != null) {
            NTAvg.mOnShowLoginListener.showLogin();
        } else {
            // Without a login listener, the token is injected into the page immediately on the
            // main thread and then cleared.
            evalTokenRunnable = new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(token)) {
                        DebugLog.info("1221");
                        webView.loadUrl(ByteStringDecoder.decode(new byte[]{}) + token + ByteStringDecoder.decode(new byte[]{}));
                        token = "";
                    }
                }
            };
            if (handler != null && evalTokenRunnable != null) {
                handler.post(evalTokenRunnable);
            }
        }
    }

    // endregion
}
