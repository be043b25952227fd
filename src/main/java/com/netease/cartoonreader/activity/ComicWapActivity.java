/*
 * Hosts a web page in a full-screen web view and connects it to native sharing, in-app payment and
 * a floating video player. The static start and create methods put a page-type number, a URL and
 * sometimes a title or auth flag into the launch Intent. onCreate reads them back, picks the URL
 * to load, decides whether login parameters must be added, and hands webViewListener to the web
 * view. That listener turns custom-action URLs and page callbacks into share dispatch, payment
 * requests and month-info refreshes. Results from share SDKs, the payment thread and event-bus
 * events return to the page as JavaScript run through ScriptRunner.
 */
package com.netease.cartoonreader.activity;

import app.core.AppContext;
import app.core.ApiConfig;
import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.BrowserCallback;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.CompatStubs;
import com.netease.cartoonreader.util.AppUtils;
import app.core.EventBusHelper;
import app.core.FadeInAnimator;
import app.core.Logger2;
import app.core.NonNull;
import app.core.Nullable;
import app.core.QqPayRequest;
import app.core.QqShareUtil;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.ShareMenu;
import app.core.SharePopup;
import app.core.SocialPlatforms;
import app.core.StringDecoder;
import app.core.TabLayoutView;
import app.core.TabNavigation;
import app.core.ToastUtil;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.AnimatorBuilder;
import app.core.ScriptRunner;
import app.core.UrlCodec;
import app.core.VideoPlayer;
import app.core.WeChatShareUtil;
import app.core.WebHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valtazo.util.QQPayResultEvent;
import com.valtazo.util.WXPayResultEvent;
import com.valtazo.util.WapShareEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * The three VideoPlayer.PlayerCallback methods are implemented near the end of the class and take
 * no action; player behaviour is customised instead by overriding methods on the player built in
 * createVideoView.
 */
public class ComicWapActivity extends BaseActivity2 implements VideoPlayer.PlayerCallback {

    /**
     * Trade number of the payment in progress, taken from the third query parameter in
     * handlePayParams and echoed back to the page by the Alipay, WeChat and QQ result paths. Being
     * static it is shared by every instance of this activity, and the event handlers return early
     * while it is still null.
     */
    private static String payTradeNo;

    /**
     * Payment type codes compared with the number parsed from a pay URL and also written into the
     * JavaScript callbacks, for example the Alipay success call ends in "1,50,'<trade number>')".
     */
    private static final int ALIPAY_TYPE = 50;
    private static final int WX_PAY_TYPE = 51;
    private static final int QQ_PAY_TYPE = 55;

    private static final String defaultKey = StringDecoder.decode(new byte[]{});

    private RelativeLayout rootLayout;
    private FrameLayout topTitleLayout;
    private TextView titleText;
    private ImageView closeButton;
    private ImageView moreButton;
    private PopupWindow morePopup;
    private TabLayoutView tabMenu;

    private ComicWebView webView;

    private LoadingStateContainer loadingContainer;

    /**
     * currentUrl starts as the raw URL from the Intent and onCreate replaces it with the absolute
     * URL actually loaded; sharing, copying and opening in a browser all fall back to it.
     * shareLink is first read from the Intent and later overwritten by onShareData.
     */
    private String currentUrl, shareLink;
    /**
     * Stays false unless a user is logged in when onCreate runs and the page type calls for it; it
     * decides both the first load and, for page type 1, whether resolveUrl signs the URL.
     */
    private boolean needsAuth;

    /**
     * Non-zero after a load error, holding the reload type the web view reported. While it is set
     * onPageLoaded leaves the error view in place, and retryLoad reads it to choose how to retry
     * and then resets it to 0.
     */
    private int pendingReloadType;
    /**
     * The share fields are written together in onShareData and read by shareItemListener and
     * handleMoreAction; before any share data arrives they are null and the page URL and title bar
     * text are used instead.
     */
    private String shareChannel;//分享渠道
    private String shareTitle;//WAP分享标题
    private String shareCaption;//分享链接
    private String shareText;//WAP分享文案
    private String shareDesc;
    private String shareImage;
    private String pageTitle;
    /**
     * Built on the first request for the share panel and reused afterwards.
     */
    @Nullable
    private ShareMenu shareDialog;

    /**
     * Set just before each share call so that whichever callback or event reports the outcome can
     * tell the page which share finished.
     */
    private String pendingShareId;
    @Nullable
    private String pendingCallbackArgs;
    /**
     * Created the first time the page asks for a floating message while no player is attached.
     */
    private VideoPlayer videoView;
    private boolean animating;
    /**
     * Values 1 to 11 come from the static starters below; onCreate finishes the activity on 0,
     * which is what getIntParam returns when the extra is absent.
     */
    private int pageType;//0为非法值

    @NonNull
    private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener() {
        @Override
        public void onLoadErrorRetry() {
            retryLoad();
        }

        @Override
        public void onNoNetworkRetry() {
            retryLoad();
        }

        @Override
        public void onNoContentClick() {

        }
    };

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_close:
                    finish();
                    break;
                case R.id.title_back:
                    // With web history, back goes one page back and reveals the close button, so a
                    // user deep in the page's history can still leave in one tap; with no history
                    // it finishes the activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                    break;
                case R.id.more:
                    showMoreMenu();
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), "more");
                    break;
            }
        }
    };

    @NonNull
    ShareMenu.ShareMenuListener shareItemListener = new ShareMenu.ShareMenuListener() {
        @Override
        public void onShare(int type) {
            if (null != shareDialog) {
                shareDialog.dismiss();
            }
            // Falls back to the loaded page: before onShareData has run, the share carries
            // currentUrl and the title bar text.
            String shareUrl = shareCaption != null ? shareCaption : currentUrl;
            String text = shareText != null ? shareText : titleText.getText().toString();//如果没有WAP分享文案，就用项目标题代替
            switch (type) {
                case 2:
                    // The two WeChat codes make the same call and differ only in the final boolean
                    // passed to shareWebpageFull.
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        pendingShareId = StringDecoder.decode(new byte[]{});
                        WeChatShareUtil.shareWebpageFull(titleText, shareUrl, text, shareDesc, shareLink, false);
                    } else {
                        ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_not_install);
                    }
                    Analytics.resetAll("", StringDecoder.decode(new byte[]{}), shareUrl, pageTitle);
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        pendingShareId = StringDecoder.decode(new byte[]{});
                        WeChatShareUtil.shareWebpageFull(titleText, shareUrl, text, shareDesc, shareLink, true);
                    } else {
                        ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_not_install);
                    }
                    Analytics.resetAll("", StringDecoder.decode(new byte[]{}), shareUrl, pageTitle);
                    break;
                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        // Weibo alone takes its text from shareTitle rather than shareText, again
                        // falling back to the title bar.
                        String shareTextValue = shareTitle != null ? shareTitle : titleText.getText().toString();
                        pendingShareId = StringDecoder.decode(new byte[]{});
                        WBShareActivity.shareTextImage(ComicWapActivity.this, shareTextValue, shareUrl, shareLink);
                    } else {
                        ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_not_install);
                    }
                    Analytics.resetAll("", StringDecoder.decode(new byte[]{}), shareUrl, pageTitle);
                    break;
                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        pendingShareId = StringDecoder.decode(new byte[]{});
                        // Only the QQ calls are given shareCallback, so QQ outcomes reach
                        // updateShareResult through it; the WeChat and Weibo calls here take no
                        // callback.
                        QqShareUtil.shareArticle(ComicWapActivity.this, shareCallback, shareUrl, text, shareDesc, shareLink, false);
                    } else {
                        ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_not_install);
                    }
                    Analytics.resetAll("", StringDecoder.decode(new byte[]{}), shareUrl, pageTitle);
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        pendingShareId = StringDecoder.decode(new byte[]{});
                        QqShareUtil.shareArticle(ComicWapActivity.this, shareCallback, shareUrl, text, shareDesc, shareLink, true);
                    } else {
                        ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_not_install);
                    }
                    Analytics.resetAll("", StringDecoder.decode(new byte[]{}), shareUrl, pageTitle);
                    break;
            }
        }
    };

    @NonNull
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            updateShareResult(pendingShareId, true);
            ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException e) {
            updateShareResult(pendingShareId, false);
            ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            updateShareResult(pendingShareId, false);
            ToastUtil.showResourceToast(ComicWapActivity.this, R.string.share_tip_cancel);
        }
    };


    @NonNull
    BrowserCallback webViewListener = new BrowserCallback() {
        @Override
        @Nullable
        public String buildUrl(String url, String param) {
            // resolveUrl returns null when no user is logged in (and when signing fails), in which
            // case the URL the web view proposed is used unchanged.
            String signedUrl = resolveUrl(param);
            if (!TextUtils.isEmpty(signedUrl)) {
                return signedUrl;
            }
            return url;
        }

        @Override
        public void onTitleChanged(String title) {
            // pageTitle is always stored for analytics, but the title bar only changes when the
            // title is non-empty and is not itself an http or https address, so such a page keeps
            // the previous title.
            pageTitle = title;
            if (!TextUtils.isEmpty(title) && !URLUtil.isHttpsUrl(title) && !URLUtil.isHttpUrl(title)) {
                titleText.setText(title);
            }
        }

        @Override
        public void onShareType(String url) {
            //获取月卡信息
            fetchUserMonthInfo();
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, @NonNull String url, boolean isCustomAction) {
            if (isCustomAction) {
                if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    fetchUserMonthInfo();
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    fetchUserMonthInfo();
                    return true;
                }  else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    fetchUserMonthInfo();
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    finish();
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    fetchUserMonthInfo();
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    finish();
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    // Parses payment parameters out of the query string and starts the matching
                    // payment SDK.
                    handlePayParams(url);
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    // Drops the marker's length from the front of the URL and parses the rest as
                    // parameters; the pay-type value picks which client check to report back. Type
                    // 51 reports WeChat availability, 55 reports QQ availability, 50 does nothing
                    // and any other number shows a toast.
                    String jsonValue = url.substring(StringDecoder.decode(new byte[]{}).length());
                    if (jsonValue.length() > 0) {
                        Map<String, String> shareMap = UrlCodec.parseParams(jsonValue);
                        String payType =  shareMap.get(StringDecoder.decode(new byte[]{}));
                        if (!TextUtils.isEmpty(payType)) {
                            int type = Integer.valueOf(payType);
                            switch (type) {
                                case WX_PAY_TYPE:
                                    reportWxPayStatus();
                                    break;
                                case QQ_PAY_TYPE:
                                    reportQqPayStatus();
                                    break;
                                case ALIPAY_TYPE:
                                    break;
                                default:
                                    ToastUtil.showResourceToast(ComicWapActivity.this, R.string.pay_not_supported);
                                    break;
                            }
                        }
                    }
                    // The action is consumed even when nothing follows the marker or the pay-type
                    // value is empty.
                    return true;
                } else if (url.contains( StringDecoder.decode(new byte[]{}))) {
                    return true;
                }
            }
            if (url.contains(StringDecoder.decode(new byte[]{}))) {
                fetchUserMonthInfo();
            }
            return false;
        }

        @Override
        public void onPageLoaded(WebView view, String url) {
            // A page-finished callback can still arrive for a load that failed; returning while
            // pendingReloadType is set keeps the error or no-network view showing until retryLoad
            // clears it.
            if(pendingReloadType != 0){
                return;
            }
            loadingContainer.hide();

            //支持分享的路由
            switch (pageType) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    moreButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    moreButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onLoadError(int errorCode, int reloadType) {
            // The reload type is kept for retryLoad; error code -61408 shows the no-network view
            // and any other code the generic load-error view.
            pendingReloadType = reloadType;
            switch (errorCode){
                case -61408:
                    loadingContainer.showNoNetwork();
                    break;
                default:
                    loadingContainer.showLoadError();
                    break;
            }
        }

        @Override
        public void onShareData(ComicWebView.ShareData data, boolean canShareToThirdPlatform) {
            if(data.imageFlag) {
                new SharePopup(ComicWapActivity.this, rootLayout) .
                        show(data.bitmap, data.imagePath);
                return;
            }

            shareTitle = data.text;
            shareLink = data.title;
            shareCaption = data.link;
            shareText = data.imagePath;
            shareDesc = data.description;
            shareChannel = data.url;//分享渠道
            shareImage = data.tag;
            if (canShareToThirdPlatform) {//分享到第三方平台
                dispatchShare();
            }
        }

        @Override
        public void requestPayment(String shareJson, String cannotShareMsg, String cannotInstallMsg, @NonNull LoadError error) {
            if (!TextUtils.isEmpty(shareJson) && TextUtils.equals(cannotShareMsg, StringDecoder.decode(new byte[]{}))) {
                showFloatingMessage(shareJson);
                error.report(0, StringDecoder.decode(new byte[]{}));
            }
        }

        @Override
        public void onRequestClose(LoadError error) {
            stopVideo();
            error.report(0, StringDecoder.decode(new byte[]{}));
        }

    };

    /** Opens the link; the screens that show a page of the app's site call it so. */
    public static void start(@NonNull Context context, String url) {
        // Forwards to startUrl, so it opens page type 1 without requesting auth.
        startUrl(context, url);
    }

    /**
     * Page type 1 with no auth extra, so onCreate's getBooleanParam falls back to false and the
     * page is loaded without login parameters.
     */
    public static void startUrl(@NonNull Context context, String url) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 1);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        context.startActivity(intent);
    }
    /**
     * Only needAuth == 1 becomes true; any other number, including 2, is stored as false. The flag
     * is honoured only if a user is logged in at onCreate.
     */
    public static void startUrlWithFlag(@NonNull Context context, String url, int needAuth) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 1);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), needAuth == 1);
        context.startActivity(intent);
    }



    /**
     * Page type 2 with a title extra; this type shows the more button and never requests auth.
     */
    public static void startPage(@NonNull Context context, String url, String title) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 2);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        context.startActivity(intent);
    }

    /**
     * Page type 4, started so the caller receives the result under request code 1.
     */
    public static void startPageForResult(@NonNull Activity context, String url, String title) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 4);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Page type 5 under request code 18; type 5 always gets login parameters when a user is logged
     * in.
     */
    public static void startPageForShareResult(@NonNull Activity context, String url, String title) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 5);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        context.startActivityForResult(intent, 18);
    }
    /**
     * Page type 6, a plain page with sharing enabled and no auth.
     */
    public static void startShareView(@NonNull Activity context, String url, String title) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 6);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        context.startActivity(intent);
    }

    /**
     * Page type 3 carries no URL; onCreate substitutes a fixed decoded path and the more button
     * stays hidden.
     */
    public static void startWeChatShare(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 3);
        context.startActivity(intent);
    }

    /**
     * Page types 7 to 11 all load fixed decoded paths chosen in onCreate; 8, 10 and 11 are among
     * the types that force auth for a logged-in user.
     */
    public static void startPageSeven(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 7);
        context.startActivity(intent);
    }

    public static void startPageEight(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 8);
        context.startActivity(intent);
    }

    public static void startPageNine(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 9);
        context.startActivity(intent);
    }

    public static void startPageTen(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 10);
        context.startActivity(intent);
    }

    public static void startPageEleven(@NonNull Context context) {
        Intent intent = new Intent(context, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 11);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent createIntent(Context packageContext, String url, String title) {
        Intent intent = new Intent(packageContext, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 1);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        return intent;
    }

    @NonNull
    public static Intent createIntentWithFlag(Context packageContext, String url, int needAuth,String title) {
        Intent intent = new Intent(packageContext, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 1);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        intent.putExtra( StringDecoder.decode(new byte[]{}), title);
        intent.putExtra( StringDecoder.decode(new byte[]{}), needAuth ==1);
        return intent;
    }

    @NonNull
    public static Intent createSimpleIntent(Context packageContext, String url) {
        Intent intent = new Intent(packageContext, ComicWapActivity.class);
        intent.putExtra( StringDecoder.decode(new byte[]{}), 5);
        intent.putExtra( StringDecoder.decode(new byte[]{}), url);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(pendingCallbackArgs)) {
            // The arguments are '#'-separated, so "a#b#c" becomes three values; the field is
            // cleared afterwards so later resumes do not report again.
            String[] shareArgs = pendingCallbackArgs.split("#");
            Analytics.resetAll("", shareArgs);
            CompatStubs.recordPending(shareArgs, pendingCallbackArgs);
            pendingCallbackArgs = null;
        }
        // webView is null when onCreate finished early for page type 0, hence this check and the
        // ones in onPause and onDestroy.
        if(null != webView){
            webView.onResume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba);
        EventBusHelper.register(this);
        AppUtils.attach(this);
        pendingCallbackArgs = getStringParam( StringDecoder.decode(new byte[]{}));
        shareLink = getStringParam( StringDecoder.decode(new byte[]{}));
        pageType = getIntParam( StringDecoder.decode(new byte[]{}), 0);
        if (pageType == 0) {
            finish();
            return;
        }
        currentUrl = getStringParam( StringDecoder.decode(new byte[]{}));

        initViews();

        String realUrl;
        // Types that carry a URL use it as given; types 3 and 7 to 11 replace it with a fixed
        // decoded path, and unknown types also fall back to the Intent URL.
        switch (pageType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                realUrl = currentUrl;
                break;
            case 3:
                realUrl = StringDecoder.decode(new byte[]{});
                break;
            case 7:
                realUrl = StringDecoder.decode(new byte[]{});
                break;
            case 8:
                realUrl = StringDecoder.decode(new byte[]{});
                break;
            case 9:
                realUrl = StringDecoder.decode(new byte[]{});
                break;
            case 10:
                realUrl = StringDecoder.decode(new byte[]{});
                break;
            case 11:
                realUrl =StringDecoder.decode(new byte[]{});
                break;
            default:
                realUrl = currentUrl;
                break;
        }

        // Anything that is not an http or https URL is treated as relative to the API base, so a
        // value "page.html" loads ApiConfig.BASE_URL followed by "page.html", while absolute URLs
        // pass through.
        if (!URLUtil.isHttpsUrl(realUrl) && !URLUtil.isHttpUrl(realUrl)) {
            currentUrl = ApiConfig.BASE_URL + realUrl;
        } else {
            currentUrl = realUrl;
        }

        // Without a logged-in user needsAuth stays false for every type; with one, types 5, 8, 10
        // and 11 force it, type 1 takes it from the Intent, and the rest leave it false.
        if (CommonUtils.isLoggedIn()) {
            switch (pageType) {
                case 5:
                case 8:
                case 10:
                case 11:
                    needsAuth = true;
                    break;
                case 1:
                    needsAuth = getBooleanParam( StringDecoder.decode(new byte[]{}), false);
                    break;
            }
        }
        // The web view later asks webViewListener.buildUrl for the signed URL, which resolveUrl
        // builds from the same currentUrl and needsAuth.
        webView.load(currentUrl, needsAuth, webViewListener);
    }

    private void initViews() {
        // Finds the views, offsets the title for the system bar on newer devices, prepares the web
        // view and wires the click and retry listeners.
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        topTitleLayout = (FrameLayout) findViewById(R.id.top_title);
        closeButton = (ImageView) findViewById(R.id.title_close);
        titleText = (TextView) findViewById(R.id.title_text);
        moreButton = (ImageView) findViewById(R.id.more);

        webView = (ComicWebView) findViewById(R.id.webview);

        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_container);

        View titleLayout = findViewById(R.id.title_content_layout);

        // On API 21 and later the title content is pushed down by the dimension looked up by name;
        // if the lookup returns no resource id the margin is left as laid out.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            int resourceId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                params.topMargin = statusBarHeight;
            }
        }
        // The web view is prepared here, before onCreate calls load on it.
        webView.init();

        moreButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        findViewById(R.id.title_back).setOnClickListener(clickListener);
        loadingContainer.setDefaultListener(loadingListener);
    }

    /**
     * Reload type 1 reloads the signed URL and 2 reloads the page; any other value issues no
     * reload but still clears the stored type and shows the loading view.
     */
    private void retryLoad(){
        switch (pendingReloadType){
            case 1:
                webView.loadSignedUrl();
                break;
            case 2:
                webView.reloadPage();
                break;
        }
        pendingReloadType = 0;
        loadingContainer.showLoading();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button event in webView
        if (((keyCode == KeyEvent.KEYCODE_BACK)) && webView.canGoBack()) {
            webView.goBack();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null with no logged-in user. Page type 1 adds login parameters only when needsAuth
     * is set, types 5, 8, 10 and 11 always add them, and every other type returns currentUrl
     * unchanged.
     */
    private String resolveUrl(String url) {
        UserInfo userInfo = UserManager.getCurrentUser();
        if (userInfo == null) {
            return null;
        }

        String finalUrl = null;
        try {
            switch (pageType) {
                case 1:
                    if (needsAuth) {
                        finalUrl = WebHelper.appendLoginParams(userInfo, currentUrl, url);
                    } else {
                        finalUrl = currentUrl;
                    }
                    break;
                case 5:
                case 8:
                case 10:
                case 11:
                    finalUrl = WebHelper.appendLoginParams(userInfo, currentUrl, url);
                    break;
                default:
                    finalUrl = currentUrl;
                    break;
            }
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return finalUrl;
    }


    /**
     * The popup and its tab menu are each built once and reused; later calls only show the
     * existing popup again.
     */
    private void showMoreMenu() {
        if (null == morePopup) {
            LinearLayout parent = new LinearLayout(this);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setGravity(Gravity.CENTER_HORIZONTAL);
            Drawable background = getResources().getDrawable(R.drawable.v8);
            ScriptRunner.setViewBackground(parent, background);
            parent.setAlpha(0.99f);

            if(null == tabMenu) {
                tabMenu = new TabLayoutView(this);
                tabMenu.setHandleSelected(false);
                tabMenu.setTabSelectedListener(new TabNavigation.TabSelectedListener() {
                    // Selecting and reselecting a tab behave alike, so tapping the same item twice
                    // repeats its action; item 0 also reloads member state after its action.
                    @Override
                    public void onTabSelected(int position, View selectedView) {
                        handleMoreAction(position);
                        if(position == 0){
                            webView.reloadMemberState();
                        }
                    }
                });

                tabMenu.setTabReselectedListener(new TabNavigation.TabReselectedListener() {
                    @Override
                    public void onTabReselected(int position, View selectedView) {
                        handleMoreAction(position);
                        if(position == 0){
                            webView.reloadMemberState();
                        }
                    }
                });

            }
            parent.removeAllViews();
            parent.addView(tabMenu);
            morePopup = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
        }

        // Drops the popup below the more button, shifted 120 dp left and 25 dp up, with the
        // offsets converted to pixels for the screen.
        morePopup.showAsDropDown(moreButton, -CacheFiles.dpToPx(this, 120.0f), -CacheFiles.dpToPx(this, 25.0f));
    }

    /**
     * Item 0 runs a decoded script when the page asked for it and then opens the share panel as -1
     * does; 2 copies currentUrl to the clipboard; 1 opens currentUrl in another app through a
     * decoded action in a new task; other codes do nothing.
     */
    private void handleMoreAction(int type){
        switch (type) {
            case 0:
                if(webView.isCloseRequested()) {
                    ScriptRunner.runScript(webView, StringDecoder.decode(new byte[]{}));
                }
                // -1 与 0 都弹出分享面板
            case -1:
                if (null == shareDialog) {
                    shareDialog = new ShareMenu(this, shareItemListener);
                    // The item text is set only when the panel is first built, so later changes to
                    // shareImage do not reach an existing panel.
                    shareDialog.setItemText(shareImage);
                }
                shareDialog.onContentClick(rootLayout);
                shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case 2:
                Analytics.resetAll( StringDecoder.decode(new byte[]{}));
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService( StringDecoder.decode(new byte[]{}));
                ClipData clipData = ClipData.newPlainText(null, currentUrl);
                clipboardManager.setPrimaryClip(clipData);
                break;
            case 1:
                Analytics.resetAll("");
                Uri uri = Uri.parse(currentUrl);
                Intent intent = new Intent( StringDecoder.decode(new byte[]{}), uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
        // dispatchShare calls this with -1 when no popup is showing, hence the check before
        // dismissing.
        if (null != morePopup && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null){
            webView.onPause();
        }

        if(videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (payHandler != null) {
            // Clearing payHandler makes the payment thread's own null check skip sending its
            // result if it finishes after the activity is gone.
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }

        if(null != webView){
            // The web view is detached from the layout before destroy is called on it.
            webView.clearCache(false);
            rootLayout.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * Share outcomes delivered through the event bus report the same pendingShareId as
     * shareCallback does.
     */
    public void onEventMainThread(@NonNull WapShareEvent event) {
        updateShareResult(pendingShareId, event.success);
    }

    /**
     * The web view always gets the payload and result; the formatted script, filled with the
     * payload and "true" or "false", runs only when the page asked for it and the payload is
     * non-empty.
     */
    private void updateShareResult(String payload, boolean success){
        webView.handleShareJson(payload, success);
        if (webView.isCloseRequested() && !TextUtils.isEmpty(payload)) {
            Logger2.log( StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + payload + "" + success);
            //分享成功后客户端通知web
            String javascriptStr = String.format( StringDecoder.decode(new byte[]{}), payload, String.valueOf(success));
            ScriptRunner.runScript(webView, javascriptStr);
        }

    }


    /**
     * A null or unrecognised channel opens the share panel as handleMoreAction(-1) does; a
     * recognised channel maps to a code from 0 to 8 and is passed to onShare, which acts only on 2
     * to 6.
     */
    private void dispatchShare() {
        if (null == shareChannel) {
            handleMoreAction(-1);
            return;
        }
        int shareType = -1;
        if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 2;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 3;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 0;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 1;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 4;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 5;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 6;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 7;
        } else if (shareChannel.equals( StringDecoder.decode(new byte[]{}))) {
            shareType = 8;
        }

        if(shareType < 0){
            handleMoreAction(-1);
        }else {
            shareItemListener.onShare(shareType);
        }
    }

    /**
     * Parses the Alipay result string, a ';'-separated list of key={value} pieces; keys that never
     * appear leave their fields null, and null or empty input leaves all three null.
     */
    static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;


        public PayResult(@NonNull String rawResult) {
            if (TextUtils.isEmpty(rawResult))
                return;
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith( StringDecoder.decode(new byte[]{}))) {
                    resultStatus = extractField(resultParam,  StringDecoder.decode(new byte[]{}));
                }
                if (resultParam.startsWith( StringDecoder.decode(new byte[]{}))) {
                    result = extractField(resultParam,  StringDecoder.decode(new byte[]{}));
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractField(resultParam, "memo");
                }
            }
        }

        /**
         * Joins the three fields with decoded labels and a closing brace; null fields appear as
         * the text "null".
         */
        @NonNull
        @Override
        public String toString() {
            return  StringDecoder.decode(new byte[]{}) + resultStatus + StringDecoder.decode(new byte[]{}) + memo
                    + StringDecoder.decode(new byte[]{}) + result + "}";
        }

        /**
         * Takes the text after "key={" up to the last '}' in the piece; for "memo={ok}" the start
         * is 0 + 6 and the end is 8, giving "ok". Callers check startsWith first, so the key is
         * found at position 0.
         */
        private String extractField(String content, String key) {
            String finalKey = key + "={";
            return content.substring(content.indexOf(finalKey) + finalKey.length(),
                    content.lastIndexOf("}"));
        }


        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

    }

    @Nullable
    private PayHandler payHandler;

    /**
     * Turns the Alipay result posted by the payment thread into a page callback or a toast.
     */
    class PayHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                String javascriptPrefix = StringDecoder.decode(new byte[]{});
                // The trade number is escaped before it is placed between single quotes in the
                // script.
                ScriptRunner.runScript(webView, javascriptPrefix + "1,50,'" + escapeJsString(payTradeNo) + "')");
            } else if (TextUtils.equals(resultInfo, "8000")) {
                // 8000 时不提示
            } else {
                // 其他值就可以判断为支付失败
                ToastUtil.showResourceToast(AppContext.getContext(), R.string.pay_fail);
            }
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Expects exactly one '?' and then exactly three '&'-separated parameters in a fixed order:
     * the payload, the payment type and the trade number. For "...?a=X&b=51&c=T1" the trade number
     * becomes "T1" and X is URL-decoded as UTF-8 and sent to sendWxPayRequest; other shapes are
     * ignored.
     */
    private void handlePayParams(String url) {
        try {
            String[] splitUrls =url.split("\\?");
            if(splitUrls != null && splitUrls.length == 2) {
                String[] payParams = splitUrls[1].split("&");
                if (payParams != null && payParams.length == 3) {
                    String[] payTradeNos = payParams[2].split("=");
                    // The trade number is stored before the type is checked, so a URL with an
                    // unknown type still replaces it.
                    payTradeNo = payTradeNos[1];
                    String[] paymentTypes = payParams[1].split("=");
                    int paymentType = Integer.parseInt(paymentTypes[1]);
                    switch (paymentType) {
                        case ALIPAY_TYPE:
                            String[] orderInfos = payParams[0].split("=");
                            // Decoding happens after the '=' split, so an encoded '=' (%3D) inside
                            // the payload survives the split.
                            String orderInfo = URLDecoder.decode(orderInfos[1], "UTF-8");
                            payWithAlipay(orderInfo);
                            break;
                        case WX_PAY_TYPE:
                            String[] wxPayParams = payParams[0].split("=");
                            String jsonValue = URLDecoder.decode(wxPayParams[1], "UTF-8");
                            sendWxPayRequest(jsonValue);
                            break;

                        case QQ_PAY_TYPE:
                            String[] qqPayParams = payParams[0].split("=");
                            String qqJsonValue = URLDecoder.decode(qqPayParams[1], "UTF-8");
                            sendQqPayRequest(qqJsonValue);

                            break;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and posts the
     * result string to a handler created for this call.
     */
    private void payWithAlipay(String orderInfo) {
        payHandler = new PayHandler();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ComicWapActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // payHandler is cleared in onDestroy, so a result that arrives after the activity
                // is gone is not sent.
                if(payHandler != null){
                    payHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Tells the page whether the WeChat client is installed by running the decoded prefix followed
     * by "51,1)" or "51,0)"; a missing client also shows a toast.
     */
    private void reportWxPayStatus() {
        StringBuilder sb = new StringBuilder();
        boolean installed = SocialPlatforms.getWxApi().isWXAppInstalled();
        if(installed) {
            sb.append(StringDecoder.decode(new byte[]{}));
            sb.append(WX_PAY_TYPE);
            sb.append(",");
            sb.append(1);
            sb.append(")");
        }else {
            sb.append(StringDecoder.decode(new byte[]{}));
            sb.append(WX_PAY_TYPE);
            sb.append(",");
            sb.append(0);
            sb.append(")");
            ToastUtil.showResourceToast(this,R.string.wx_pay_not_installed);

        }
        ScriptRunner.runScript(webView,sb.toString());
    }

    /**
     * Fills a WeChat PayReq from the decoded parameters, with package and extra data fixed; a
     * payload that parses to no parameters sends nothing.
     */
    private void sendWxPayRequest(String jsonValue) {
        Map<String,String> dataMap = UrlCodec.parseParams(jsonValue);
        if(dataMap.size() > 0) {
            PayReq request = new PayReq();
            request.appId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.partnerId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.prepayId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.nonceStr= dataMap.get( StringDecoder.decode(new byte[]{}));
            request.timeStamp= dataMap.get( StringDecoder.decode(new byte[]{}));
            request.packageValue = StringDecoder.decode(new byte[]{});
            request.sign= dataMap.get("sign");
            request.extData	= StringDecoder.decode(new byte[]{});
            SocialPlatforms.getWxApi().sendReq(request);
        }
    }


    /**
     * Ignored until a trade number has been stored. Error code 1 runs the success script with the
     * escaped trade number, for example "1,51,'T1')" after the decoded prefix; 2 and unknown codes
     * show the failure toast and 3 the cancel toast.
     */
    public void onEventMainThread(@NonNull WXPayResultEvent event) {
        if(payTradeNo == null) {
            return;
        }
        StringBuilder jsCb = new StringBuilder();
        switch (event.errCode) {
            case 1:
                jsCb.append(StringDecoder.decode(new byte[]{}))
                        .append("1")
                        .append(",")
                        .append(WX_PAY_TYPE)
                        .append(",")
                        .append("'")
                        .append(escapeJsString(payTradeNo))
                        .append("'")
                        .append(")");

                ScriptRunner.runScript(webView, jsCb.toString());
                break;

            case 2:
                ToastUtil.showResourceToast(this,R.string.pay_fail);
                break;
            case 3:
                ToastUtil.showResourceToast(this,R.string.pay_cancel);
                break;
            default:
                ToastUtil.showResourceToast(this,R.string.pay_fail);
                break;

        }
    }
    /**
     * The web view can be null after an early exit from onCreate, so the refresh is skipped then.
     */
    private void fetchUserMonthInfo() {
        if (null != webView) {
            webView.getUserMonthInfo();
        }
    }
    /**
     * Reports 55 with 1 only when the QQ client is installed and supports "pay"; otherwise reports
     * 0 and picks the toast by which of the two checks failed.
     */
    private void reportQqPayStatus() {
        StringBuilder sb = new StringBuilder();
        boolean isQQInstalled = SocialPlatforms.getQqPayApi().isMobileQqInstalled();
        boolean canPay = SocialPlatforms.getQqPayApi().isApiSupported("pay");
        if(isQQInstalled && canPay) {
            sb.append(StringDecoder.decode(new byte[]{}));
            sb.append(QQ_PAY_TYPE);
            sb.append(",");
            sb.append(1);
            sb.append(")");
        }else {
            sb.append(StringDecoder.decode(new byte[]{}));
            sb.append(QQ_PAY_TYPE);
            sb.append(",");
            sb.append(0);
            sb.append(")");
            if (!isQQInstalled) {
                ToastUtil.showResourceToast(this,R.string.qq_pay_not_installed);
            } else {
                ToastUtil.showResourceToast(this,R.string.qq_pay_not_supported);
            }

        }
        ScriptRunner.runScript(webView,sb.toString());
    }

    /**
     * Serial number for QQ payment requests, sent as "1", "2" and so on; it belongs to this
     * instance and restarts at 1 in a new activity.
     */
    private int payRequestSeq = 1;
    /**
     * Builds a QqPayRequest from the decoded parameters; the timestamp is parsed as a long and the
     * serial number advances with every request sent, while an empty parameter map sends nothing.
     */
    private void sendQqPayRequest(String jsonValue) {
        Map<String,String> dataMap = UrlCodec.parseParams(jsonValue);
        if(dataMap.size() > 0) {
            QqPayRequest request = new QqPayRequest();
            request.publicAccount = "";
            request.publicAccountHint = "";
            request.appId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.callbackScheme = StringDecoder.decode(new byte[]{});
            request.tokenId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.nonce = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.timeStamp = Long.valueOf(dataMap.get( StringDecoder.decode(new byte[]{})));
            request.bargainorId = dataMap.get( StringDecoder.decode(new byte[]{}));
            request.signature = dataMap.get("");
            request.signatureType = StringDecoder.decode(new byte[]{});
            request.serialNumber =""  + (payRequestSeq++) ;
            SocialPlatforms.getQqPayApi().execute(request);
        }
    }

    /**
     * Same pattern as the WeChat handler with type 55: code 1 runs the success script, 3 shows the
     * cancel toast and every other code the failure toast.
     */
    public void onEventMainThread(@NonNull QQPayResultEvent event) {
        if(payTradeNo == null) {
            return;
        }
        StringBuilder jsCb = new StringBuilder();
        switch (event.errCode) {
            case 1:
                jsCb.append(StringDecoder.decode(new byte[]{}))
                        .append("1")
                        .append(",")
                        .append(QQ_PAY_TYPE)
                        .append(",")
                        .append("'")
                        .append(escapeJsString(payTradeNo))
                        .append("'")
                        .append(")");

                ScriptRunner.runScript(webView, jsCb.toString());
                break;
            case 3:
                ToastUtil.showResourceToast(this,R.string.pay_cancel);
                break;
            default:
                ToastUtil.showResourceToast(this,R.string.pay_fail);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 ||
                requestCode == 2) {
            webView.onFileChooserResult(requestCode, data);
        }
    }

    /**
     * An attached player is reused with the new URL and shows its controls; otherwise a new
     * floating view and player are created.
     */
    private void showFloatingMessage(String shareJson){
        if (null != videoView && videoView.isVideoAttached()) {
            videoView.setVideoUrl(shareJson);
            videoView.showController();
        }else {
            showFloatingView(shareJson);
        }
    }
    /**
     * Inflates the floating view below the title bar, using the title's current height as top
     * margin, and fades it in over 400 ms; the player is created when the fade starts.
     */
    private void showFloatingView(final String shareJson) {
        final View view = getLayoutInflater().inflate(R.layout.mp, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.topMargin = topTitleLayout.getHeight();
        rootLayout.addView(view, params);

        AnimatorBuilder viewRotator = new AnimatorBuilder(new FadeInAnimator());
        viewRotator.setDuration(400L).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                createVideoView(view, shareJson);
                animating = false;
            }
        }).start(view);
    }
    private void createVideoView(@NonNull final View floatView, String param) {
        // The player subclass adds page refreshes around playback.
        videoView = new VideoPlayer(ComicWapActivity.this, rootLayout, floatView, param) {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                super.onError(mp, what, extra);
                // Returning true marks the MediaPlayer error as handled, so the completion
                // callback is not run after an error.
                return true;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Landscape is left before the player's own completion handling, and the wallet is
                // reloaded afterwards.
                exitLandscape();
                super.onCompletion(mp);
                webView.reloadWallet();
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                super.onPrepared(mp);
            }

            @Override
            public void onOpen() {
                super.onOpen();
                // Opening the player also reloads the wallet in the page.
                webView.reloadWallet();
            }

            @Override
            public void onClose() {
                super.onClose();
            }

        };
    }

    /**
     * Detaches and releases the player but keeps the reference, so showFloatingMessage later sees
     * it as not attached and builds a new floating view.
     */
    public void stopVideo() {
        if(null != videoView) {
            videoView.detach();
            videoView.release();
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onPauseRequested() {

    }


    /**
     * Only acts in landscape: clears full screen, forces non-full-screen, asks for portrait, puts
     * the player view back below the title and seeks it to 2. Returns true in that case so
     * onBackPressed treats the back press as used.
     */
    private boolean exitLandscape(){
        boolean result = false;
        Configuration configuration = this.getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = this.getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(videoView !=null && videoView.getView() != null) {
                RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) videoView.getView().getLayoutParams();
                textViewLayoutParams.topMargin = topTitleLayout.getHeight();
                videoView.seekTo(2);
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A back press in landscape only returns to portrait; only a second press in portrait
        // leaves the activity.
        if(!exitLandscape()) {
            super.onBackPressed();
        }
    }

}
