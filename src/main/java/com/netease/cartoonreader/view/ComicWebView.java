/*
 * Hosts app web pages inside a WebView and links them to native login, sharing, image saving,
 * routing and four payment SDKs. init installs this class's own WebViewClient, WebChromeClient and
 * download listener, then registers JS-bridge handlers that pages call by name. load records the
 * page URL and the host's BrowserCallback (jsCallback), which most hooks and handlers report to,
 * and registers the view with ObjectRegistry. Payment and login flows keep the page's
 * ResponseCallback in a field, start an SDK or activity, and answer the page later from an
 * onEventMainThread result event, an HMS callback or the Alipay handler. onDetachedFromWindow
 * cancels pending requests, drops the Alipay handler and unregisters the view.
 */
package com.netease.cartoonreader.view;

import app.core.BrowserCallback;
import app.core.ImageLoader2;
import app.core.ResponseConverter;
import app.core.BridgeWebView;
import app.core.VipManager;
import app.core.PurchaseResult;
import app.core.AppSchemeLauncher;
import app.core.RequestBuilder3;
import app.core.PurchaseRequest;
import app.core.ObjectRegistry;
import app.core.SettingsManager;
import app.core.UserManager;
import app.core.UserInfo;
import app.core.UriRouter;
import app.core.QqPayRequest;
import app.core.NonNull;
import app.core.WebHelper;
import app.core.ApiResponse3;
import app.core.Cancellable;
import app.core.ToastUtils;
import app.core.AppContext;
import app.core.PayResultCallback;
import app.core.SocialPlatforms;
import app.core.UrlCodec;
import app.core.Nullable;
import app.core.SettingsStore;
import app.core.ByteStringDecoder;
import app.core.Logger5;
import app.core.CommonUtils;
import app.core.RequestError;
import app.core.ResponseSubscriber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.LoginResultEvent;
import com.valtazo.util.QQPayResultEvent;
import com.valtazo.util.SignEvent;
import com.valtazo.util.WXPayResultEvent;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.netease.cartoonreader.R;
import com.netease.jsbridge.MessageHandler;
import com.netease.jsbridge.ResponseCallback;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class ComicWebView extends BridgeWebView {
    /**
     * Class.toString prefixes the name with "class ", so this tag reads "class " followed by the
     * fully qualified class name.
     */
    private static final String TAG = ComicWebView.class.toString();

    /**
     * The context given to the constructor. The file chooser and custom-view code cast it to
     * Activity, so those paths need the view to be built with an Activity context.
     */
    private Context context;

    /**
     * Page callback waiting for a WeChat pay result. dispatchPayRequest sets it, and the
     * WXPayResultEvent handler answers it once and then clears it, so later events with no pending
     * request are ignored.
     */
    @Nullable
    private ResponseCallback wechatPayCallback;
    /**
     * Page callback waiting for a QQ pay result, set by dispatchPayRequest and answered by the
     * QQPayResultEvent handler.
     */
    private ResponseCallback qqPayCallback;
    /**
     * Set only when a logged-out page asks for login info with its flag true. The LoginResultEvent
     * handler answers it and then nulls it, so each stored callback gets at most one reply.
     */
    @Nullable
    private ResponseCallback loginCallback;

    /**
     * Lets the WebView know when the fullscreen custom view is dismissed; held only while a custom
     * view is shown.
     */
    @Nullable
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Fullscreen view supplied by onShowCustomView; non-null means one is on screen, and a second
     * request is refused while it is set.
     */
    @Nullable
    private View customView;
    /**
     * Channel codes that pages send. dispatchPayRequest and the support-check handler switch on
     * them, and sendPayCallback echoes them back to the page on success.
     */
    private static final int ALIPAY_PAY_TYPE = 50;
    private static final int WECHAT_PAY_TYPE = 51;
    private static final int QQ_PAY_TYPE = 55;
    private static final int HUAWEI_PAY_TYPE = 60;

    /**
     * URL given to load. reloadPage loads it again and loadSignedUrl passes it to
     * jsCallback.buildUrl.
     */
    private String pageUrl;
    /**
     * Host callback that receives titles, load errors, share data and payment requests. It stays
     * null until load or loadContent sets it, so every use checks for null first.
     */
    private BrowserCallback jsCallback;
    /**
     * Set true when a trusted page navigates to the close prefix. Nothing in this class resets it,
     * so the host reads it through isCloseRequested.
     */
    private boolean closeRequested;

    /**
     * Latest login-token request. Each requestLoginToken call overwrites it, so
     * onDetachedFromWindow can cancel only the most recent one.
     */
    private Cancellable loginRequest;

    /**
     * Each constructor only stores the context; init must be called before load so the clients and
     * bridge handlers are installed.
     */
    public ComicWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ComicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ComicWebView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Applies WebHelper's settings first, then installs this class's clients, and registers bridge
     * handlers last so every handler exists before any page is loaded.
     */
    public void init() {
        WebHelper.configureWebView(this);

        setBridgeClient(bridgeClient2);
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);

        registerJsHandlers();
    }

    /**
     * With needSign false the URL loads at once. With needSign true nothing loads until a login
     * token arrives, and jsCallback.buildUrl then combines pageUrl and the token.
     */
    public void load(String url, boolean needSign, BrowserCallback callback) {
        this.pageUrl = url;
        this.jsCallback = callback;

        // The view is registered on every load but unregistered only in onDetachedFromWindow.
        ObjectRegistry.register(this);

        if (needSign) {
            loadSignedUrl();
        } else {
            loadUrl(url);
        }
    }

    /**
     * Null or empty content is ignored entirely, and jsCallback then keeps its previous value. A
     * null base URL and null history URL are passed with constant MIME type and encoding strings.
     */
    public void loadContent(String content, BrowserCallback callback) {
        if (!TextUtils.isEmpty(content)) {
            jsCallback = callback;
            loadDataWithBaseURL(null, content, ByteStringDecoder.decode(new byte[]{}),
                    ByteStringDecoder.decode(new byte[]{}), null);
        }
    }

    public boolean isCloseRequested() {
        return closeRequested;
    }

    /**
     * If the token comes back empty, or no jsCallback is set, nothing loads and no error is
     * reported. A failed request reports its error code with 1 as the second argument, while
     * page-load failures in bridgeClient2 use 2.
     */
    public void loadSignedUrl() {
        requestLoginToken(new ResponseSubscriber<String>() {
            @Override
            public void handleResult(String token) {
                if (!TextUtils.isEmpty(token) && jsCallback != null) {
                    String url = jsCallback.buildUrl(pageUrl, token);
                    loadUrl(url);
                }
            }

            @Override
            public void logResponse(@NonNull RequestError error) {
                if (jsCallback != null) {
                    jsCallback.onLoadError(error.code, 1);
                }
            }
        });
    }

    /**
     * Loads the stored pageUrl directly, without fetching a token or calling buildUrl, even when
     * load was first called with needSign true.
     */
    public void reloadPage() {
        loadUrl(pageUrl);
    }

    /**
     * Target of a jump requested by the page. onPageFinished sees it non-null, clears it and
     * clears the history, so Back does not return to the page that asked for the jump.
     */
    @Nullable
    private String pendingUrl;

    /**
     * Every load in this class goes through here, including bridge jumps and signed URLs. Only
     * URLs starting with "http" (which also covers "https") are logged, and any logging exception
     * is swallowed so it cannot interrupt navigation.
     */
    @Override
    public void loadUrl(@Nullable String url) {
        super.loadUrl(url);

        try {
            if (url != null && url.startsWith("http")) {
                Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the chooser from constant action, category, MIME type and title strings; both
     * file-chooser paths in chromeClient use it.
     */
    private Intent createFileChooserIntent() {
        Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}));
        intent.addCategory(ByteStringDecoder.decode(new byte[]{}));
        intent.setType(ByteStringDecoder.decode(new byte[]{}));
        return Intent.createChooser(intent, ByteStringDecoder.decode(new byte[]{}));
    }

    /**
     * The switch values match the request codes chromeClient passes to startActivityForResult: 1
     * for openFileChooser and 2 for onShowFileChooser. The host must pass that code here, and any
     * other value leaves both callbacks pending.
     */
    public void onFileChooserResult(int resultCode, @Nullable Intent data) {
        // A null intent shows a toast but still falls through, so the pending WebView callback is
        // answered with null rather than left waiting.
        if (data == null) {
            ToastUtils.showResourceToast(context, R.string.activity_choose_file_fail);
        }

        switch (resultCode) {
            case 1:
                if (fileUploadCallback != null) {
                    Uri result = null;
                    if (data != null) {
                        result = data.getData();
                        fileUploadCallback.onReceiveValue(result);
                    } else {
                        fileUploadCallback.onReceiveValue(null);
                    }
                    // Cleared after answering so each chooser request gets exactly one reply, and
                    // the next openFileChooser finds nothing to cancel.
                    fileUploadCallback = null;
                }
                break;
            case 2:
                if (filePathCallback != null) {
                    if (data != null) {
                        // Only the intent's primary data URI is returned, wrapped in a one-element
                        // array.
                        Uri[] results = new Uri[]{Uri.parse(data.getDataString())};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                    filePathCallback = null;
                }
                break;
        }
    }

    /**
     * Order matters: requests are cancelled and the Alipay handler is dropped before
     * unregistering. The Alipay worker thread checks payHandler for null before sending, so a pay
     * result that arrives after detaching is discarded.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (monthInfoRequest != null) {
            monthInfoRequest.cancel();
        }

        if (loginRequest != null) {
            loginRequest.cancel();
        }

        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }

        ObjectRegistry.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Acts only while a page waits in loginCallback, and only on events whose code is 1. A
     * successful login fetches a fresh token before replying, a token failure replies -1, and an
     * unsuccessful login replies -2.
     */
    public void onEventMainThread(@Nullable LoginResultEvent event) {
        if (loginCallback == null) {
            return;
        }

        if (event != null && event.code == 1) {
            if (event.success) {
                requestLoginToken(new ResponseSubscriber<String>() {
                    @Override
                    public void handleResult(String token) {
                        if (!TextUtils.isEmpty(token)) {
                            UserInfo user = UserManager.getCurrentUser();
                            // Checked again because the token arrives asynchronously, and
                            // loginCallback may have been answered or cleared in the meantime.
                            if (loginCallback != null) {
                                try {
                                    String clientInfo = WebHelper.getClientInfo();
                                    String loginInfo = WebHelper.encodeUserParam(user, token);
                                    String data = ByteStringDecoder.decode(new byte[]{}) + clientInfo +
                                            ByteStringDecoder.decode(new byte[]{}) + loginInfo + "\"}";
                                    loginCallback.onResponse(data);
                                } catch (Exception e) {
                                }

                                // Cleared even when building the reply threw, so in that case the
                                // page gets no answer and is not waited on again.
                                loginCallback = null;
                            } else {
                                WebHelper.notifyLoginSuccess(ComicWebView.this, user, token);
                            }
                        }
                    }

                    @Override
                    public void logResponse(RequestError error) {
                        if (loginCallback != null) {
                            sendCallback(-1, loginCallback);
                        } else {
                            WebHelper.notifyLoginCancel(ComicWebView.this);
                        }
                    }
                });
            } else {
                if (loginCallback != null) {
                    sendCallback(-2, loginCallback);
                } else {
                    WebHelper.notifyLoginCancel(ComicWebView.this);
                }
            }
        }
    }

    /**
     * Strips a constant prefix from the share URL and reads the rest as query parameters. A
     * missing enabled parameter means true. Otherwise Boolean.parseBoolean decides, so "TRUE"
     * gives true and "1" or "yes" give false. An empty remainder returns a default ShareData with
     * every text field null and enabled true.
     */
    @NonNull
    private ShareData handleResponse(String data) {
        ShareData shareData = new ShareData();
        String text = data.substring(ByteStringDecoder.decode(new byte[]{}).length());
        if (text.length() > 0) {
            Map<String, String> args = UrlCodec.parseParams(text);
            String enabled = args.get(ByteStringDecoder.decode(new byte[]{}));
            if (enabled != null) {
                shareData.enabled = Boolean.parseBoolean(enabled);
            } else {
                shareData.enabled = true;
            }
            shareData.text = args.get("text");
            shareData.title = args.get(ByteStringDecoder.decode(new byte[]{}));
            shareData.link = args.get("link");
            shareData.imagePath = args.get(ByteStringDecoder.decode(new byte[]{}));
            shareData.description = args.get(ByteStringDecoder.decode(new byte[]{}));
            shareData.url = args.get(ByteStringDecoder.decode(new byte[]{}));
            shareData.tag = args.get(ByteStringDecoder.decode(new byte[]{}));
        }

        return shareData;
    }

    /**
     * Builds a JSON request whose converter pulls the data element of ApiResponse3 as a string,
     * with "" as the default. The subscriber then receives it in handleResult, or an error in
     * logResponse. The request replaces loginRequest so it can be cancelled on detach.
     */
    private void requestLoginToken(final ResponseSubscriber<String> callback) {
        loginRequest = new RequestBuilder3<String>()
                .json()
                .withConverter(new ResponseConverter() {
                    @Override
                    public Object convert(@NonNull Object wrapper) {
                        return getString(((ApiResponse3<JsonElement>) wrapper).data, "");
                    }
                })
                .subscribe(callback);
    }

    private static final String DECODED_TEXT = ByteStringDecoder.decode(new byte[]{});

    /**
     * Copies each share field that is present in the JSON object; absent keys leave the field
     * null. The enabled argument goes to onShareData unchanged, whereas the share-URL path in
     * shouldOverrideUrlLoading passes the negation of its parsed flag.
     */
    public void handleShareJson(@NonNull String data, boolean enabled) {
        if (jsCallback != null) {
            // Gson throws on malformed JSON or a non-object top level, and the exception leaves
            // this method.
            JsonObject obj = (new JsonParser()).parse(data).getAsJsonObject();
            ShareData shareData = new ShareData();

            JsonElement je = obj.get("text");
            if (je != null) {
                shareData.text = je.getAsString();
            }
            je = obj.get(ByteStringDecoder.decode(new byte[]{}));
            if (je != null) {
                shareData.description = je.getAsString();
            }
            je = obj.get(ByteStringDecoder.decode(new byte[]{}));
            if (je != null) {
                shareData.title = je.getAsString();
            }
            je = obj.get("link");
            if (je != null) {
                shareData.link = je.getAsString();
            }
            je = obj.get(ByteStringDecoder.decode(new byte[]{}));
            if (je != null) {
                shareData.imagePath = je.getAsString();
            }
            je = obj.get(ByteStringDecoder.decode(new byte[]{}));
            if (je != null) {
                shareData.url = je.getAsString();
            }
            je = obj.get(ByteStringDecoder.decode(new byte[]{}));
            if (je != null) {
                shareData.tag = je.getAsString();
            }

            jsCallback.onShareData(shareData, enabled);
        }
    }

    private View tipsView;

    /**
     * Share payload handed to jsCallback.onShareData. It is filled from a share URL, from share
     * JSON, or by showSavePicTips, which alone sets imageFlag and bitmap.
     */
    public static class ShareData {
        public String text;
        public String description;
        public String link;
        public String imagePath;
        public String title;
        public String url;
        public String tag;
        // 分享数据是否有效
        public boolean enabled = true;
        // 是否是分享图片
        public boolean imageFlag;
        public Bitmap bitmap;
    }

    /**
     * Sends a named bridge message with no data and no response callback, so the page is only
     * notified.
     */
    public void reloadWallet() {
        sendMessage(ByteStringDecoder.decode(new byte[]{}), null, null);
    }

    public void reloadMemberState() {
        sendMessage(ByteStringDecoder.decode(new byte[]{}), null, null);
    }

    /**
     * Builds a JSON-style string around key, with a prefix chosen by state, and sends it as a
     * bridge message without waiting for a reply.
     */
    public void notifyJsState(String key, boolean state) {
        String data;
        if (state) {
            data = ByteStringDecoder.decode(new byte[]{}) + key + "\"}";
        } else {
            data = ByteStringDecoder.decode(new byte[]{}) + key + "\"}";
        }

        sendMessage(ByteStringDecoder.decode(new byte[]{}), data, null);
    }

    /**
     * Each registration binds a constant handler name to code that receives the page's data string
     * and a ResponseCallback. Handlers that parse data use Gson and throw on input that is not a
     * JSON object.
     */
    private void registerJsHandlers() {
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // Posts a SignEvent with the page's day count and sends no reply. Without a days
                // key, nothing happens.
                JsonObject siginObj = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = siginObj.get("days");
                if (je != null) {
                    int days = je.getAsInt();
                    ObjectRegistry.getInstance().post(new SignEvent(days, true));
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, @NonNull ResponseCallback callback) {
                // The flag is inverted for the page: 0 when flag31 is true and 1 when it is false.
                int flag = SettingsStore.flag31() ? 0 : 1;
                String text = ByteStringDecoder.decode(new byte[]{}) + flag + "\"}";
                callback.onResponse(text);
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, @NonNull ResponseCallback callback) {
                // Opens the page's URL in another app only if some activity resolves the intent.
                // The page gets one of three constant replies: started, no handler, or exception.
                // Without the key it gets no reply at all.
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                if (je != null) {
                    String url = je.getAsString();
                    try {
                        Context host = getContext();
                        Intent intent = CommonUtils.createIntentForUrl(url);
                        if (intent.resolveActivity(host.getPackageManager()) != null) {
                            host.startActivity(intent);
                            callback.onResponse(ByteStringDecoder.decode(new byte[]{}));
                        } else {
                            callback.onResponse(ByteStringDecoder.decode(new byte[]{}));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResponse(ByteStringDecoder.decode(new byte[]{}));
                    }
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // An empty or missing title is ignored, so the host keeps its current title.
                if (jsCallback != null) {
                    JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                    JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                    if (je != null) {
                        String title = je.getAsString();
                        if (!TextUtils.isEmpty(title)) {
                            jsCallback.onTitleChanged(title);
                        }
                    }
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // Saves an image that is already in ImageLoader2's cache to the public Pictures
                // directory. File work runs on a new thread, while results, media scanning and the
                // tip UI are posted to the main looper. The page sees report(0) on success and
                // report(-1) when the image is not cached or the copy fails.
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get("text");
                String title = je != null ? je.getAsString() : null;
                je = json.get(ByteStringDecoder.decode(new byte[]{}));
                if (je != null) {
                    final String link = je.getAsString();
                    final String tips = title;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only cached images can be saved; nothing is downloaded here.
                            File cached = ImageLoader2.getCachedFile(getContext(), link);
                            if (cached == null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new BrowserCallback.LoadError(callback).report(-1, null);
                                    }
                                });

                                Logger5.log(TAG, ByteStringDecoder.decode(new byte[]{}));
                                return;
                            }

                            // The file name is the cached file's name plus ".jpg", so a cache
                            // entry named "abc" is saved as "abc.jpg" under the Pictures path and
                            // a constant segment.
                            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                                    ByteStringDecoder.decode(new byte[]{}) + cached.getName() + ".jpg";
                            if (CommonUtils.copyFile(cached.getPath(), filePath)) {
                                // 保存文件以后，刷新图库
                                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaScannerConnection.scanFile(getContext().getApplicationContext(), new String[]{filePath}, null, null);
                                        new BrowserCallback.LoadError(callback).report(0, null);
                                        // The page's text value is passed as showSavePicTips's
                                        // second argument and ends up in ShareData.imagePath.
                                        showSavePicTips(bitmap, tips);
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new BrowserCallback.LoadError(callback).report(-1, null);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                // Starts the login screen without a result request and without storing the
                // callback, so the page gets no reply from this handler.
                NewComicLoginActivity.start(getContext());
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                SettingsManager.getInstance().refreshAccountInfo();
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                // Cancels any earlier membership query before starting a new one.
                getUserMonthInfo();
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                if (je != null) {
                    String url = je.getAsString();
                    // The second routing argument is a constant only when the current page URL
                    // contains a marker string, and null otherwise.
                    UriRouter.dispatch(getContext(), url, getUrl().contains(ByteStringDecoder.decode(new byte[]{}))
                            ? ByteStringDecoder.decode(new byte[]{}) : null);
                }
            }
        });
        // Closes the hosting activity directly; the context must be an Activity.
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                ((Activity) getContext()).finish();
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // This share handler passes enabled=false and the next one passes true; the JSON
                // parsing is shared in handleShareJson.
                handleShareJson(data, false);
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                handleShareJson(data, true);
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // Forwards the page's pay API, type and id to the host. The page's callback is
                // wrapped in BrowserCallback.LoadError so the host can answer it.
                if (jsCallback != null) {
                    JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                    JsonElement je = json.get("url");
                    String payApi = je != null ? je.getAsString() : null;
                    je = json.get("type");
                    String payType = je != null ? je.getAsString() : null;
                    je = json.get(ByteStringDecoder.decode(new byte[]{}));
                    String payId = je != null ? je.getAsString() : null;

                    jsCallback.requestPayment(payApi, payType, payId, new BrowserCallback.LoadError(callback));
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                if (jsCallback != null) {
                    jsCallback.onRequestClose(new BrowserCallback.LoadError(callback));
                }
            }
        });
        // Any failure, such as a missing url key or bad percent-encoding, is swallowed and nothing
        // loads.
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                try {
                    JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                    JsonElement je = json.get("url");
                    // Setting pendingUrl before loading makes onPageFinished clear the history
                    // once the jump completes.
                    pendingUrl = URLDecoder.decode(je.getAsString(), "UTF-8");
                    loadUrl(pendingUrl);
                    Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + pendingUrl);
                } catch (Exception e) {

                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, @NonNull ResponseCallback callback) {
                // Answers whether the requested channel can pay right now. WeChat and QQ show a
                // toast naming the problem; the Alipay check shows none. HMS is always reported as
                // supported, and unknown codes show a toast and are unsupported. For example, type
                // 55 with QQ installed but the "pay" API unsupported shows the not-supported toast
                // and replies with 55 and 0.
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                if (je != null) {
                    boolean supported = true;
                    // The type arrives as a string; a non-numeric value throws
                    // NumberFormatException out of the handler and the page gets no reply.
                    int payType = Integer.valueOf(je.getAsString());
                    switch (payType) {
                        case ALIPAY_PAY_TYPE:
                            supported = SocialPlatforms.isAppInstalled(ByteStringDecoder.decode(new byte[]{}));
                            break;
                        case WECHAT_PAY_TYPE:
                            if (!SocialPlatforms.getWxApi().isWXAppInstalled()) {
                                ToastUtils.showResourceToast(getContext(), R.string.wx_pay_not_installed);
                                supported = false;
                            }
                            break;
                        case QQ_PAY_TYPE:
                            boolean isInstalled = SocialPlatforms.getQqPayApi().isMobileQqInstalled();
                            boolean isSupported = SocialPlatforms.getQqPayApi().isApiSupported("pay");
                            if (!isInstalled || !isSupported) {
                                if (!isInstalled) {
                                    ToastUtils.showResourceToast(getContext(), R.string.qq_pay_not_installed);
                                } else {
                                    ToastUtils.showResourceToast(getContext(), R.string.qq_pay_not_supported);
                                }
                                supported = false;
                            }
                            break;
                        case HUAWEI_PAY_TYPE:
                            break;
                        default:
                            ToastUtils.showResourceToast(getContext(), R.string.pay_not_supported);
                            supported = false;
                    }

                    String value = ByteStringDecoder.decode(new byte[]{}) + payType + ByteStringDecoder.decode(new byte[]{}) +
                            (supported ? 1 : 0) + "}";
                    callback.onResponse(value);
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, @NonNull ResponseCallback callbackRef) {
                // Replies only when the key is present and the current page URL passes
                // WebHelper.isTrustedUrl. A logged-in user gets client info plus the encoded user
                // and a fresh token, or -1 if the token request fails. A logged-out user either
                // starts login, when the flag is true, or gets client info alone.
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                if (je != null && WebHelper.isTrustedUrl(getUrl())) {
                    if (CommonUtils.isLoggedIn()) {
                        requestLoginToken(new ResponseSubscriber<String>() {
                            @Override
                            public void handleResult(String token) {
                                // An empty token produces no reply at all.
                                if (!TextUtils.isEmpty(token)) {
                                    UserInfo user = UserManager.getCurrentUser();
                                    try {
                                        String clientInfo = WebHelper.getClientInfo();
                                        String loginInfo = WebHelper.encodeUserParam(user, token);
                                        String js = ByteStringDecoder.decode(new byte[]{}) + clientInfo +
                                                ByteStringDecoder.decode(new byte[]{}) + loginInfo + "\"}";

                                        callbackRef.onResponse(js);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            @Override
                            public void logResponse(RequestError error) {
                                try {
                                    sendCallback(-1, callbackRef);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        if (je.getAsBoolean()) {
                            // The reply is deferred: onEventMainThread(LoginResultEvent) answers
                            // this stored callback after the login activity returns.
                            loginCallback = callbackRef;
                            NewComicLoginActivity.startForResult((Activity) getContext());
                        } else {
                            try {
                                String clientInfo = WebHelper.getClientInfo();
                                String js = ByteStringDecoder.decode(new byte[]{}) + clientInfo + "\"}";
                                callbackRef.onResponse(js);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                if (jsCallback != null) {
                    JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                    JsonElement je = json.get("type");
                    // A missing type becomes "", so the host always receives a non-null string.
                    String type = je != null ? je.getAsString() : "";
                    jsCallback.onShareType(type);
                }
            }
        });
        registerHandler(ByteStringDecoder.decode(new byte[]{}), new MessageHandler() {
            @Override
            public void handle(@NonNull String data, ResponseCallback callback) {
                // Reads channel info, pay type and pay id and hands them to dispatchPayRequest. A
                // missing type becomes 0, which matches no case there, so no payment starts and
                // the page is never answered.
                JsonObject json = (new JsonParser()).parse(data).getAsJsonObject();
                JsonElement je = json.get(ByteStringDecoder.decode(new byte[]{}));
                String channel = je != null ? je.getAsString() : null;
                je = json.get(ByteStringDecoder.decode(new byte[]{}));
                int payType = je != null ? je.getAsInt() : 0;
                je = json.get(ByteStringDecoder.decode(new byte[]{}));
                String payInfo = je != null ? je.getAsString() : null;
                dispatchPayRequest(channel, payType, payInfo, callback);
            }
        });
    }

    /**
     * Page callbacks waiting for Alipay and HMS results, answered by PayResultHandler and the HMS
     * result callback respectively.
     */
    private ResponseCallback aliPayCallback;
    private ResponseCallback huaweiPayCallback;

    /**
     * Stores payId in the shared payExtra field, so the most recent request's id is the one echoed
     * on success. It keeps the callback in the channel's field, URL-decodes the order string (for
     * example "a%3D1" becomes "a=1"), and starts that SDK. Any exception is swallowed and the page
     * gets no reply.
     */
    public void dispatchPayRequest(String requestUrl, int payType, String payId, ResponseCallback callback) {
        try {
            payExtra = payId;
            switch (payType) {
                case ALIPAY_PAY_TYPE:
                    aliPayCallback = callback;
                    requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
                    startAlipay(requestUrl);
                    break;
                case WECHAT_PAY_TYPE:
                    wechatPayCallback = callback;
                    requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
                    startWechatPay(requestUrl);
                    break;
                case QQ_PAY_TYPE:
                    qqPayCallback = callback;
                    requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
                    startQqPay(requestUrl);
                    break;
                case HUAWEI_PAY_TYPE:
                    huaweiPayCallback = callback;
                    requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
                    startHuaweiPay(requestUrl);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Success reply carrying the channel code and payExtra. A null callback is skipped, so a stale
     * or missing callback does nothing.
     */
    private void sendPayCallback(int payType, String payId, @Nullable ResponseCallback callback) {
        if (callback != null) {
            String data = ByteStringDecoder.decode(new byte[]{}) + payType + ByteStringDecoder.decode(new byte[]{})
                    + payId + "\"}";
            callback.onResponse(data);
        }
    }

    /**
     * Failure reply with a single numeric code. This class uses -1 for failure and -2 for
     * cancellation.
     */
    private void sendCallback(int code, @Nullable ResponseCallback callback) {
        if (callback != null) {
            String data = ByteStringDecoder.decode(new byte[]{}) + code + "}";
            callback.onResponse(data);
        }
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's looper, so this must run on
     * a looper thread, and results come back there. PayTask.pay blocks, so it runs on its own
     * thread and posts its raw result string to payHandler.
     */
    private void startAlipay(final String payInfo) {
        payHandler = new PayResultHandler();

        Runnable action = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask((Activity) getContext());
                String result = payTask.pay(payInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // payHandler is read at the moment the result arrives; after onDetachedFromWindow
                // nulls it, the result is dropped.
                if (payHandler != null) {
                    payHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(action);
        payThread.start();
    }

    /**
     * Maps parsed order parameters onto a WeChat PayReq, with constant packageValue and extData.
     * An empty parameter map sends nothing, and the stored callback then waits with no reply. The
     * outcome arrives later as a WXPayResultEvent.
     */
    private void startWechatPay(String info) {
        Map<String, String> params = UrlCodec.parseParams(info);
        if (params.size() > 0) {
            PayReq request = new PayReq();
            request.appId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.partnerId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.prepayId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.nonceStr = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.timeStamp = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.packageValue = ByteStringDecoder.decode(new byte[]{});
            request.sign = params.get("sign");
            request.extData = ByteStringDecoder.decode(new byte[]{});
            SocialPlatforms.getWxApi().sendReq(request);
        }
    }

    public void onEventMainThread(@NonNull WXPayResultEvent event) {
        if (wechatPayCallback == null) {
            return;
        }

        // Event code 1 counts as success, 3 as cancel with a toast and -2, and anything else as
        // failure with a toast and -1.
        switch (event.errCode) {
            case 1:
                sendPayCallback(WECHAT_PAY_TYPE, payExtra, wechatPayCallback);
                break;
            case 3:
                ToastUtils.showResourceToast(getContext(), R.string.pay_cancel);
                sendCallback(-2, wechatPayCallback);
                break;
            default:
                ToastUtils.showResourceToast(getContext(), R.string.pay_fail);
                sendCallback(-1, wechatPayCallback);
                break;
        }

        wechatPayCallback = null;
    }

    /**
     * Id from the latest dispatchPayRequest, shared by all channels and echoed back by
     * sendPayCallback.
     */
    private String payExtra;
    /**
     * Gives each QQ request a distinct serial number: the first is "1", the next "2", and so on
     * for the life of this view.
     */
    int payCounter = 1;

    /**
     * Builds a QQ pay request from the parsed parameters. Long.valueOf throws
     * NumberFormatException when the timestamp parameter is missing or not a number, and
     * dispatchPayRequest swallows it, so nothing is sent. The result arrives later as a
     * QQPayResultEvent.
     */
    private void startQqPay(String info) {
        Map<String, String> params = UrlCodec.parseParams(info);
        if (params.size() > 0) {
            QqPayRequest request = new QqPayRequest();
            request.publicAccount = "";
            request.publicAccountHint = "";
            request.appId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.callbackScheme = ByteStringDecoder.decode(new byte[]{});
            request.tokenId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.nonce = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.timeStamp = Long.valueOf(params.get(ByteStringDecoder.decode(new byte[]{})));
            request.bargainorId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.signature = params.get("");
            request.signatureType = ByteStringDecoder.decode(new byte[]{});
            request.serialNumber = "" + payCounter++;
            SocialPlatforms.getQqPayApi().execute(request);
        }
    }

    public void onEventMainThread(@NonNull QQPayResultEvent event) {
        if (qqPayCallback == null) {
            return;
        }

        // Uses the same code mapping as the WeChat handler: 1 is success, 3 is cancel, and
        // anything else is failure.
        switch (event.errCode) {
            case 1:
                sendPayCallback(QQ_PAY_TYPE, payExtra, qqPayCallback);
                break;
            case 3:
                ToastUtils.showResourceToast(getContext(), R.string.pay_cancel);
                sendCallback(-2, qqPayCallback);
                break;
            default:
                ToastUtils.showResourceToast(getContext(), R.string.pay_fail);
                sendCallback(-1, qqPayCallback);
                break;
        }
    }

    /**
     * Maps the parsed parameters onto an HMS PayReq and pays through HMSAgent. The callback maps
     * retCode 0 with a non-null info object to success, 30000 to cancel (-2), and anything else to
     * failure (-1). It then logs retCode and, when present, the info's return code, order id and
     * error message.
     */
    private void startHuaweiPay(String info) {
        Map<String, String> params = UrlCodec.parseParams(info);
        if (params.size() > 0) {
            com.huawei.hms.support.api.entity.pay.PayReq request = new com.huawei.hms.support.api.entity.pay.PayReq();
            request.productName = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.productDesc = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.merchantId = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.applicationID = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.amount = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.requestId = params.get(ByteStringDecoder.decode(new byte[]{}));

            // A missing or non-numeric channel parameter makes parseInt throw, and sdkChannel
            // stays 0.
            int channel = 0;
            try {
                channel = Integer.parseInt(params.get(ByteStringDecoder.decode(new byte[]{})));
            } catch (NumberFormatException e) {
            }
            request.sdkChannel = channel;

            request.urlVer = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.sign = params.get("sign");
            request.merchantName = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.serviceCatalog = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.extReserved = params.get(ByteStringDecoder.decode(new byte[]{}));
            request.url = params.get("url");
            HMSAgent.Pay.pay(request, new PayResultCallback() {
                @Override
                public void onResult(int retCode, @Nullable PayResultInfo payResultInfo) {
                    if (retCode == 0 && payResultInfo != null) {
                        // 成功
                        sendPayCallback(HUAWEI_PAY_TYPE, payExtra, huaweiPayCallback);
                    } else if (retCode == 30000) {
                        // 取消支付
                        sendCallback(-2, huaweiPayCallback);
                        // Toasts here use the application context from AppContext rather than this
                        // view's context.
                        ToastUtils.showResourceToast(AppContext.get(), R.string.pay_cancel);
                    } else {
                        // 支付失败
                        sendCallback(-1, huaweiPayCallback);
                        ToastUtils.showResourceToast(AppContext.get(), R.string.pay_fail);
                    }

                    // Failures while building the log line are swallowed, so they cannot affect
                    // the reply the page has already received.
                    try {
                        StringBuilder builder = new StringBuilder();
                        builder.append(ByteStringDecoder.decode(new byte[]{}));
                        builder.append(retCode);
                        if (payResultInfo != null) {
                            builder.append(ByteStringDecoder.decode(new byte[]{}));
                            builder.append(payResultInfo.getReturnCode());
                            builder.append(ByteStringDecoder.decode(new byte[]{}));
                            builder.append(payResultInfo.getOrderID());
                            builder.append(ByteStringDecoder.decode(new byte[]{}));
                            builder.append(payResultInfo.getErrMsg());
                        }
                        Logger5.log(ByteStringDecoder.decode(new byte[]{}), builder.toString());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Shows a tip above the bottom of the activity's content view with a share button. The button
     * hands the saved image to jsCallback as ShareData with imageFlag set, then hides the tip. The
     * tip also hides itself after 5000 ms.
     */
    private void showSavePicTips(Bitmap bitmap, final String link) {
        final ShareData shareData = new ShareData();
        shareData.imageFlag = true;
        shareData.imagePath = link;
        shareData.bitmap = bitmap;

        final ViewGroup parent = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);

        // The tip view is inflated once and reused by later saves.
        if (tipsView == null) {
            tipsView = LayoutInflater.from(getContext()).inflate(R.layout.jl, null, false);
        }

        tipsView.findViewById(R.id.tips_img).setVisibility(View.GONE);
        TextView tips = (TextView) tipsView.findViewById(R.id.tips_des);
        String filePath = ByteStringDecoder.decode(new byte[]{}) + Environment.DIRECTORY_PICTURES
                + ByteStringDecoder.decode(new byte[]{});
        tips.setText(getContext().getString(R.string.save_pic_success, filePath));

        TextView shareBtn = (TextView) tipsView.findViewById(R.id.tips_btn);
        shareBtn.setText(R.string.readcomic_tips_share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jsCallback != null) {
                    jsCallback.onShareData(shareData, false);
                }

                hideTipsView(parent);
            }
        });

        // The delayed hide is harmless if the tip is already gone, because removing a view that is
        // not a child does nothing.
        showTipsView(parent);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTipsView(parent);
            }
        }, 5000);
    }

    /**
     * Removing the tip first lets it be re-added when it is still showing from an earlier save;
     * addView throws if the view already has a parent. The tip is centred horizontally at the
     * bottom with a 300-pixel bottom margin, and exceptions are swallowed.
     */
    private void showTipsView(@NonNull ViewGroup parent) {
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = 300;

            parent.removeView(tipsView);
            parent.addView(tipsView, params);
        } catch (Exception e) {
        }
    }

    private void hideTipsView(@NonNull ViewGroup parent) {
        try {
            parent.removeView(tipsView);
        } catch (Exception e) {
        }
    }

    /**
     * -1 until the host calls setPageId; it is carried in the BuySuccessEvent after a successful
     * membership query.
     */
    private int pageId = -1;

    public void setPageId(int id) {
        pageId = id;
    }

    private Cancellable monthInfoRequest;

    /**
     * Any successful response, whatever its content, marks the user as VIP, posts
     * BuySuccessEvent(pageId) and sets RESULT_OK on the hosting activity. Errors are ignored, and
     * an earlier in-flight query is cancelled first.
     */
    public void getUserMonthInfo() {
        if (monthInfoRequest != null) {
            monthInfoRequest.cancel();
        }

        monthInfoRequest = new RequestBuilder3<PurchaseResult>()
                .vipInfo()
                .withRequest(new PurchaseRequest())
                .subscribe(new ResponseSubscriber<PurchaseResult>() {
                    @Override
                    public void handleResult(PurchaseResult result) {
                        VipManager.getInstance().setVip(true);
                        ObjectRegistry.getInstance().post(new BuySuccessEvent(pageId));
                        Context ct = getContext();
                        if (ct != null && ct instanceof Activity) {
                            ((Activity) ct).setResult(Activity.RESULT_OK);
                        }
                    }

                    @Override
                    public void logResponse(RequestError error) {
                    }
                });
    }

    @Nullable
    private PayResultHandler payHandler;

    /**
     * Runs on the looper it was created on and turns the raw Alipay result string into page
     * replies and toasts.
     */
    class PayResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            AlipayResult AlipayResult = new AlipayResult((String) msg.obj);
            String resultStatus = AlipayResult.getResultStatus();

            // Status "9000" reports success with payExtra, "6001" reports cancel (-2) and any
            // other status reports failure (-1). The status is logged in every case.
            if (TextUtils.equals(resultStatus, "9000")) {
                //支付成功
                sendPayCallback(ALIPAY_PAY_TYPE, payExtra, aliPayCallback);
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // status 8000 reports nothing to the page
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showResourceToast(AppContext.get(), R.string.pay_cancel);
                sendCallback(-2, aliPayCallback);
            } else {
                ToastUtils.showResourceToast(AppContext.get(), R.string.pay_fail);
                sendCallback(-1, aliPayCallback);
            }

            Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + resultStatus);
        }
    }

    /**
     * Splits the raw result on ';' and extracts the value of each part that starts with a known
     * key. An empty or null raw string leaves every field null, and PayResultHandler then takes
     * its failure branch.
     */
    static class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(@NonNull String rawResult) {
            if (TextUtils.isEmpty(rawResult))
                return;

            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    resultStatus = gatValue(resultParam, ByteStringDecoder.decode(new byte[]{}));
                }
                if (resultParam.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    result = gatValue(resultParam, ByteStringDecoder.decode(new byte[]{}));
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            return ByteStringDecoder.decode(new byte[]{}) + resultStatus + ByteStringDecoder.decode(new byte[]{}) +
                    memo + ByteStringDecoder.decode(new byte[]{}) + result + "}";
        }

        /**
         * Returns the text between the "key={" prefix and the last '}'. For "memo={hello}", the
         * prefix "memo={" ends at index 6 and the last '}' is at index 11, giving substring(6, 11)
         * = "hello". A part with no '}' makes lastIndexOf return -1, and substring throws.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

    /**
     * WebViewClient installed through setBridgeClient in init. It reports titles, loads and errors
     * to jsCallback and turns special navigations from trusted pages into native actions.
     */
    @Nullable
    private WebViewClient bridgeClient2 = new WebViewClient() {

        @Override
        public void onPageFinished(@NonNull WebView view, String url) {
            super.onPageFinished(view, url);

            // A non-null pendingUrl means this finish follows a page-requested jump, so the
            // history is cleared and Back does not return to the page that asked for it.
            if (pendingUrl != null) {
                pendingUrl = null;
                clearHistory();
            }

            if (jsCallback != null) {
                jsCallback.onTitleChanged(view.getTitle());
                jsCallback.onPageLoaded(view, url);
            }
        }

        // Trust is judged by the URL of the current page, not by the target. Special prefixes act
        // only for trusted pages. Trusted pages may also route a link query parameter. After that,
        // AppSchemeLauncher and then the host get a chance, and otherwise the default lets the
        // WebView load the URL. Returning true stops the WebView from loading it.
        @Override
        public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
            boolean inWhiteList = WebHelper.isTrustedUrl(getUrl());
            boolean matchesPrefix = url.startsWith(ByteStringDecoder.decode(new byte[]{}))
                    || url.startsWith(ByteStringDecoder.decode(new byte[]{}));
            if (matchesPrefix && inWhiteList) {
                if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    // Only sets the flag; the host must poll isCloseRequested to act on it.
                    closeRequested = true;
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    ShareData shareData = handleResponse(url);
                    if (jsCallback != null) {
                        // The parsed enabled flag is inverted here, unlike the bridge share
                        // handlers, which pass their flag unchanged.
                        jsCallback.onShareData(shareData, !shareData.enabled);
                    }
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    if (!CommonUtils.isLoggedIn()) {
                        // Starts login for a result but stores no loginCallback. The
                        // LoginResultEvent handler returns early without one, so this navigation
                        // gets no token reply from there.
                        NewComicLoginActivity.startForResult((Activity) getContext());
                    } else {
                        requestLoginToken(new ResponseSubscriber<String>() {
                            @Override
                            public void handleResult(String token) {
                                if (!TextUtils.isEmpty(token)) {
                                    UserInfo user = UserManager.getCurrentUser();
                                    WebHelper.notifyLoginSuccess(ComicWebView.this, user, token);
                                }
                            }

                            @Override
                            public void logResponse(RequestError error) {
                                WebHelper.notifyLoginCancel(ComicWebView.this);
                            }
                        });
                    }
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    try {
                        // Strips the jump prefix, URL-decodes the rest and records it in
                        // pendingUrl so the history is cleared after it loads. The fallback
                        // reloads the WebView's original URL.
                        String raw = url.substring(ByteStringDecoder.decode(new byte[]{}).length());
                        pendingUrl = URLDecoder.decode(raw, "UTF-8");
                        Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + pendingUrl);
                        loadUrl(pendingUrl);
                    } catch (UnsupportedEncodingException e) {
                        Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + getOriginalUrl());
                        loadUrl(getOriginalUrl());
                    }
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    // Requires exactly one '=' with a non-empty value after it. For example, a URL
                    // ending in "id=123" opens the detail page for "123", while "a=b=c" splits
                    // into three parts and is ignored.
                    String[] params = url.split("=");
                    if (params.length == 2 && !TextUtils.isEmpty(params[1])) {
                        String dramaId = params[1];
                        ComicDetailActivity.start(getContext(), dramaId);
                    }
                    return true;
                } else if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                    UriRouter.dispatch(getContext(), url);
                    return true;
                }
            } else if (inWhiteList) {
                // Looks for a marker at a position greater than 0, parses the URL from there as
                // query parameters, and routes the link parameter only if it starts with a
                // constant prefix.
                int pos = url.indexOf(ByteStringDecoder.decode(new byte[]{}));
                if (pos > 0) {
                    Map<String, String> query = UrlCodec.parseParams(url.substring(pos));
                    String link = query.get(ByteStringDecoder.decode(new byte[]{}));
                    if (link != null && link.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                        UriRouter.dispatch(getContext(), link);
                        return true;
                    }
                }
            }

            // Scheme URLs that AppSchemeLauncher handles never reach the WebView.
            if (AppSchemeLauncher.handleUrl(view.getContext(), url)) {
                return true;
            }

            if (jsCallback != null && jsCallback.shouldOverrideUrl(view, url, inWhiteList)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP and is reported as -61408; every other
        // error is reported as -9999. Both use 2 as the second argument.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (jsCallback != null) {
                if (errorCode != -2) {
                    jsCallback.onLoadError(-9999, 2);
                } else {
                    jsCallback.onLoadError(-61408, 2);
                }
            }

            Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + errorCode
                    + ByteStringDecoder.decode(new byte[]{}) + description
                    + ByteStringDecoder.decode(new byte[]{}) + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL error is always cancelled, so the page never loads past it. Without a
            // jsCallback, the error text itself is shown as page content.
            handler.cancel();

            if (jsCallback != null) {
                jsCallback.onLoadError(-299, 2);
            } else {
                view.loadData(error.toString(), ByteStringDecoder.decode(new byte[]{}), "UTF-8");
            }

            Log.w(ByteStringDecoder.decode(new byte[]{}), error.toString());
        }
    };

    /**
     * Only URLs whose last four characters equal ".apk", ignoring case, are passed to installApk.
     * For example, ".../a.APK" qualifies, and every other download is only logged. A URL shorter
     * than four characters throws in substring, and the catch logs it.
     */
    @NonNull
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(@NonNull String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + url + "" + userAgent +
                    "" + contentDisposition + "" + mimetype + "" + contentLength);

            try {
                String extention = url.substring(url.length() - 4).toLowerCase();
                if (extention.endsWith(".apk")) {
                    CommonUtils.installApk(getContext(), url);
                }
            } catch (Exception e) {
                Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            }
        }
    };

    /**
     * Single-URI upload callback for request code 1 (openFileChooser); answered and cleared in
     * onFileChooserResult.
     */
    @Nullable
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Multi-URI upload callback for request code 2 (onShowFileChooser); answered and cleared in
     * onFileChooserResult.
     */
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Chrome client that forwards titles, routes file choosers through the host activity, and
     * swaps this view for a fullscreen custom view.
     */
    @Nullable
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (jsCallback != null) {
                jsCallback.onTitleChanged(title);
            }
        }

        // Has no @Override because WebChromeClient does not declare this method publicly. A
        // still-pending callback is answered with null before being replaced, so the WebView is
        // never left waiting on it.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            fileUploadCallback = uploadMsg;
            ((Activity) context).startActivityForResult(createFileChooserIntent(), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            fileUploadCallback = uploadMsg;
            ((Activity) context).startActivityForResult(createFileChooserIntent(), 1);
        }

        // Returning true claims the request, so filePathCallback must later be answered, which
        // onFileChooserResult does with request code 2.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = uploadMsg;
            ((Activity) context).startActivityForResult(createFileChooserIntent(), 2);
            return true;
        }

        @Override
        public void onShowCustomView(View view, @NonNull CustomViewCallback customViewCallback) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Orientation switches to landscape before this check, so a refused second view still
            // leaves the screen in landscape. The refused request is closed through its callback.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // Hides this WebView and adds the custom view to the same parent; onHideCustomView
            // reverses this.
            ViewGroup root = (ViewGroup) getParent();
            setVisibility(View.GONE);
            root.addView(view);
            customView = view;
            ComicWebView.this.customViewCallback = customViewCallback;
        }

        @Override
        public void onHideCustomView() {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Orientation is set to portrait even when no custom view is showing.
            if (customView == null) {
                return;
            }

            // The stored callback is told before the view is removed, then cleared so it is called
            // only once.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup root = (ViewGroup) customView.getParent();
            root.removeView(customView);
            setVisibility(View.VISIBLE);
            customView = null;
        }
    };
}
