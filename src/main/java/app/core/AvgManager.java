/*
 * Static bridge between the app and the NTAvg game SDK, gated by the flags set in configure. init
 * registers callbacks through which the SDK asks the app to pay or to show login. A pay request is
 * parked in pendingOrder and submitted by pay2. A login request either opens the login screen or
 * runs checkLogin, which fetches SDK credentials and passes them to login. Most entry points
 * swallow any Throwable from the SDK. configure must run before the gated calls, which otherwise
 * return without doing anything.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.netease.avg.sdk.NTAvg;
import com.netease.avg.sdk.bean.GameBean;
import com.netease.avg.sdk.bean.OrderParam;
import com.netease.avg.sdk.inteface.OnLoadGameListener;
import com.netease.avg.sdk.inteface.OnLogListener;
import com.netease.avg.sdk.inteface.OnLoginInListener;
import com.netease.avg.sdk.inteface.OnLoginOutListener;
import com.netease.avg.sdk.inteface.OnPayListener;
import com.netease.avg.sdk.inteface.OnPlayFinishListener;
import com.netease.avg.sdk.inteface.OnShowLoginListener;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AvgManager {
    private static int mode = 0;
    /**
     * Master switch, false until configure(1, ...). While it is false, the gated entry points
     * return at once and checkLogin hands back an unsent builder.
     */
    private static boolean enabled = false;
    /**
     * Consulted only after a game finishes, to decide whether the delayed image dialog may be
     * shown.
     */
    private static boolean debug = false;
    private static final String sdkTag = StringDecoder.decode(new byte[]{});
    private static final String loginTag = StringDecoder.decode(new byte[]{});
    /**
     * Order the SDK last asked to pay for. It is set by the pay callback and cleared on success,
     * on error 616, on any other error except 620, and whenever a game finishes.
     */
    @Nullable
    private static OrderParam pendingOrder;

    public static void setMode(int mode) {
        AvgManager.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Only the exact value 1 turns a flag on; 0, 2 or any other number leaves it false. For
     * example, configure(1, 0) enables the SDK without debug.
     */
    public static void configure(int avgEnabled, int debugMode) {
        enabled = avgEnabled == 1;
        debug = debugMode == 1;
    }

    public static void init(Activity activity) {
        if (!enabled) return;
        try {
            // Registers the client from createClient, so SDK traffic passes through
            // interceptRequest, plus the two listeners through which the SDK later asks the app to
            // pay or to log in.
            NTAvg.init(activity, StringDecoder.decode(new byte[]{}) , StringDecoder.decode(new byte[]{}) , false, createClient(), new OnPayListener() {
                @Override
                public void pay(OrderParam order) {
                    CacheFiles.append(StringDecoder.decode(new byte[]{}));
                    // The order is stored before pay2 runs because pay2 reads only this field,
                    // which also lets a later pay2 call resubmit the same order.
                    pendingOrder = order;
                    pay2();
                }
            }, new OnShowLoginListener() {
                @Override
                public void showLogin() {
                    // A logged-out user is sent to the login screen, using the SDK's context or
                    // the top activity when that context is null. A logged-in user instead gets
                    // fresh SDK credentials through checkLogin.
                    if (UserManager.isLoggedOut()) {
                        CacheFiles.append(StringDecoder.decode(new byte[]{}));
                        Context context = NTAvg.getContext();
                        NewComicLoginActivity.start(context != null ? context : ActivityTracker.getTopActivity());
                    } else {
                        CacheFiles.append(StringDecoder.decode(new byte[]{}));
                        checkLogin();
                    }
                }
            });
            // Runs only after NTAvg.init returns. An exception in init skips this line and the
            // logging setup, since they share the same try.
            NTAvg.setsDeviceId(DeviceInfo3.getDeviceId(activity));
            NTAvg.setLogPrint(false);
            // Routes each SDK log line, with tag and message unchanged, to Logger2.
            NTAvg.setLogListener(new OnLogListener() {
                @Override
                public void log(String tag, String msg) {
                    Logger2.log(tag, msg);
                }
            });
        } catch (Throwable ignored) { }
    }

    /**
     * Starts from the shared client returned by EventNotifier.getConfig(). OkHttp's newBuilder
     * keeps its settings, connection pool and dispatcher, and adds interceptRequest as an
     * application interceptor for this client only.
     */
    private static OkHttpClient createClient() {
        return EventNotifier.getConfig().newBuilder()
                .addInterceptor((Interceptor) chain -> interceptRequest(chain))
                .build();
    }

    // 若 url 未带该查询参数，则从请求头中取出并补到 url 上
    private static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String cookie = oldRequest.header(StringDecoder.decode(new byte[]{}));
        HttpUrl info = oldRequest.url();
        // A rewrite needs three things: the decoded header is present, the method equals the
        // decoded method name, and the URL has no non-empty value for the decoded query parameter.
        // Any other request proceeds untouched.
        if (cookie != null && TextUtils.equals(oldRequest.method(), StringDecoder.decode(new byte[]{}))) {
            String queryToken = info.queryParameter(StringDecoder.decode(new byte[]{}));
            if (TextUtils.isEmpty(queryToken)) {
                // matches() requires the pattern to cover the whole header value, not just part of
                // it, and group 1 is the piece copied into the URL. The pattern is compiled again
                // for every qualifying request.
                Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
                Matcher matcher = pattern.matcher(cookie);
                if (matcher.matches()) {
                    String token = matcher.group(1);
                    // An empty capture is treated like no match, so the original request is sent.
                    if (!TextUtils.isEmpty(token)) {
                        Logger2.logInfo(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        // addQueryParameter appends to the existing query and keeps the other
                        // parameters. newBuilder copies the rest of the request, headers included.
                        Request request = oldRequest.newBuilder()
                                .url(info.newBuilder().addQueryParameter(StringDecoder.decode(new byte[]{}), token).build())
                                .build();
                        return chain.proceed(request);
                    }
                }
            }
        }
        return chain.proceed(oldRequest);
    }

    public static void unInit() {
        if (!enabled) return;
        try {
            NTAvg.unInit();
            // Also drops the static activity reference held in DeviceInfo2, so it is not kept
            // after the SDK is released.
            DeviceInfo2.activity = null;
        } catch (Throwable ignored) { }
    }

    /**
     * Submits pendingOrder and can be called again after an error such as 620 that leaves the
     * order pending. Unlike the gated entry points, it does not check enabled.
     */
    public static void pay2() {
        // With no parked order, nothing is sent and the SDK's pay status is left unchanged.
        if (pendingOrder == null) {
            CacheFiles.append(StringDecoder.decode(new byte[]{}));
            Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}));
            return;
        }
        CacheFiles.append(StringDecoder.decode(new byte[]{}));
        new PayTask2<String>()
                .setParam(pendingOrder)
                .setConverter(new ResponseConverter() {
                    @Override
                    @NonNull
                    public Object convert(Object o) {
                        return parseResponse((ApiResponse3) o);
                    }

                    @NonNull
                    public String parseResponse(ApiResponse3<JsonElement> response3) {
                        // The reply body is not used, because reaching handleResult already
                        // signals success, so an empty string is enough.
                        return "";
                    }
                })
                .subscribe(new ResponseSubscriber<String>() {
                    @Override
                    public void handleResult(String data) {
                        // Tells the SDK the payment went through and drops the order, so a later
                        // pay2 has nothing to resubmit.
                        NTAvg.setPayStatus(true);
                        pendingOrder = null;
                        CacheFiles.append(StringDecoder.decode(new byte[]{}));
                        Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}));
                    }

                    @Override
                    public void logResponse(@NonNull RequestError error) {
                        CacheFiles.append(StringDecoder.decode(new byte[]{}) + error);
                        Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}) + error);
                        // Error 616 is handled exactly like success: pay status true and order
                        // cleared.
                        if (error.code == 616) {
                            NTAvg.setPayStatus(true);
                            pendingOrder = null;
                        } else {
                            NTAvg.setPayStatus(false);
                            // 620 reports failure to the SDK but keeps pendingOrder and opens
                            // ComicPayActivity with the arguments 2 and 42, leaving the order for
                            // a later pay2. Any other code reports failure and discards the order.
                            if (error.code == 620) {
                                Context context = NTAvg.getContext();
                                ComicPayActivity.start(context != null ? context : ActivityTracker.getTopActivity(), 2, 42);
                            } else {
                                pendingOrder = null;
                            }
                        }
                    }
                });
    }

    /**
     * Asks the SDK for the game list with arguments 0, 0 and false. Results reach the caller only
     * through listener, so nothing is delivered when the SDK is disabled or the call throws.
     */
    public static void loadGameList(OnLoadGameListener listener) {
        if (!enabled) return;
        try {
            CacheFiles.append(StringDecoder.decode(new byte[]{}));
            Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}));
            NTAvg.getGameList(0, 0, listener, false);
        } catch (Throwable ignored) { }
    }

    /**
     * As with loadGameList, listener is never invoked if the SDK is disabled or the call throws.
     */
    public static void loadGame(String gameId, OnLoadGameListener listener) {
        if (!enabled) return;
        try {
            CacheFiles.append(StringDecoder.decode(new byte[]{}) + gameId);
            Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}) + gameId);
            NTAvg.getGame(gameId, listener, false);
        } catch (Throwable ignored) { }
    }

    /**
     * Hands SDK credentials to NTAvg. The outcome is only logged, not returned, so callers cannot
     * tell whether the credentials were accepted.
     */
    public static void login(String uid, String token) {
        if (!enabled) return;
        try {
            CacheFiles.append(StringDecoder.decode(new byte[]{}));
            NTAvg.loginIn(uid, token, new OnLoginInListener() {
                @Override
                public void loginIn(boolean success) {
                    CacheFiles.append(StringDecoder.decode(new byte[]{}) + success);
                    Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}) + success);
                }
            });
        } catch (Throwable ignored) { }
    }

    /**
     * Like login, the outcome is only recorded in the logs.
     */
    public static void logout() {
        if (!enabled) return;
        try {
            CacheFiles.append(StringDecoder.decode(new byte[]{}));
            NTAvg.loginOut(new OnLoginOutListener() {
                @Override
                public void loginOut(boolean success) {
                    CacheFiles.append(StringDecoder.decode(new byte[]{}) + success);
                    Logger2.log(sdkTag, StringDecoder.decode(new byte[]{}) + success);
                }
            });
        } catch (Throwable ignored) { }
    }

    public static void clearCache() {
        if (!enabled) return;
        try {
            // Passes null as the callback, so completion is not reported.
            NTAvg.clearCache(null);
        } catch (Throwable ignored) { }
    }

    public static void startGame(@NonNull Context context, @Nullable GameBean gameBean) {
        // A null bean is ignored; otherwise its id and name are forwarded unchanged.
        if (gameBean == null) return;
        startGameById(context, gameBean.getId(), gameBean.getGameName());
    }

    public static void startGameById(@NonNull Context context, int gameId, String gameName) {
        if (!enabled) return;
        try {
            // When the SDK says the device cannot play, a toast is shown and no game starts.
            if (!NTAvg.canPlay()) {
                ToastUtil.showResourceToast(context, R.string.game_str_avg_not_support);
                return;
            }
            NTAvg.playGame(gameId, gameName, new OnPlayFinishListener() {
                @Override
                public void finish(int code) {
                    // Finishing any game, whatever the code, drops a parked order, so a pay2
                    // afterwards has nothing to submit.
                    pendingOrder = null;
                    // Shown only in debug mode, and at most once each time the CacheStore flag is
                    // set, because the flag is cleared before posting.
                    if (debug && CacheStore.isAvgDialogPending()) {
                        CacheStore.setAvgDialogPending(false);
                        // Posting to the main looper with a 500 ms delay puts the dialog on the UI
                        // thread, using the context given to startGameById.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.showImageDialog(context, R.drawable.zt, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clicking opens the page at ApiConfig.BASE_URL followed
                                        // by a decoded path.
                                        String url = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
                                        ComicWapActivity.startUrl(context, url);
                                    }
                                }).show();
                            }
                        }, 500L);
                    }
                }
            });
        } catch (Throwable ignored) { }
    }

    /**
     * Returns a Cancellable in every case: a fresh, unsent RequestBuilder3 when disabled,
     * otherwise the result of subscribe, so callers can cancel the request.
     */
    public static Cancellable checkLogin() {
        if (!enabled) {
            CacheFiles.append(StringDecoder.decode(new byte[]{}));
            Logger2.log(loginTag, StringDecoder.decode(new byte[]{}));
            return new RequestBuilder3();
        }
        CacheFiles.append(StringDecoder.decode(new byte[]{}));
        return new RequestBuilder3()
                .newRequest()
                .setConverter(new ResponseConverter() {
                    @Override
                    public Object convert(@NonNull Object o) {
                        return parseResponse((ApiResponse3) o);
                    }

                    public LoginResult parseResponse(@NonNull ApiResponse3<JsonElement> response3) {
                        JsonElement json = response3.data;
                        // Gson maps the reply's data element onto LoginResult, and fields absent
                        // from the JSON keep their defaults.
                        LoginResult result = gson.fromJson(json, LoginResult.class);
                        return result;
                    }
                })
                .subscribe(new ResultCallback2() {
                    @Override
                    public void onSuccess(Object data) {
                        handleLogin((LoginResult) data);
                    }

                    @Override
                    public void onFailure(Object error) {
                        // Failures are only logged, and nothing here retries the request.
                        logError((RequestError) error);
                    }

                    public void logError(RequestError error) {
                        CacheFiles.append(StringDecoder.decode(new byte[]{}) + error);
                        Logger2.log(loginTag, StringDecoder.decode(new byte[]{}) + error);
                    }

                    public void handleLogin(LoginResult data) {
                        // login checks enabled again and logs its own outcome separately from the
                        // lines that follow.
                        login(data.sdkUid, data.sdkToken);
                        CacheFiles.append(StringDecoder.decode(new byte[]{}));
                        Logger2.log(loginTag, StringDecoder.decode(new byte[]{}));
                    }
                });
    }
}
