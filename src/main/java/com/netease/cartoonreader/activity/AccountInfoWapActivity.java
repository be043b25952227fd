/*
 * Shows a web page inside a WebView, chosen by the integer wap type in the launch intent. The
 * static launchers fill the intent extras, and onCreate turns them into a full URL: types 2, 3 and
 * 6 use fixed relative paths under the h5 host, and types 1, 4 and 5 use the URL passed in.
 * Nothing loads right away. onCreate registers on the EventBus and asks CardRequester for an
 * account token, and only the matching success event loads the URL from buildUrl, which adds
 * account and token data for types 2, 3 and 5. A "more" popup leads to sharing, opening the URL in
 * another viewer or copying it, and share and login results go back to the page as javascript:
 * URLs. onDestroy clears cookies, unregisters and destroys the WebView.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.app.event.EventBus;
import com.app.event.ShareResultEvent;
import com.app.event.WebSettingsEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.config.AppSettings;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.request.CardRequester;
import com.netease.cartoonreader.request.LoginAccount;
import com.netease.cartoonreader.util.DensityUtil;
import com.netease.cartoonreader.util.StatisticsHelper;
import com.netease.cartoonreader.util.WebUtil;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.OnLoadingStateListener;
import com.netease.cartoonreader.view.OnShareChannelListener;
import com.netease.cartoonreader.view.SharePopup;
import com.netease.cartoonreader.view.compat.ViewBackgroundCompat;
import com.netease.cartoonreader.view.navigation.NavigationTabBar;
import com.netease.log.Logger;
import com.tencent.tauth.IUiListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class AccountInfoWapActivity extends BaseActivity {
    /**
     * Platform names that shareToPlatform compares with equals, case-sensitively, to pick a
     * numeric share channel for shareListener.
     */
    private final static String WEIXIN_PLATFORM = "weixin";
    private final static String WEIXIN_CIRCLE_PLATFORM = "weixincircle";
    private final static String YIXIN_PLATFORM = "yixin";
    private final static String YIXIN_CIRCLE_PLATFORM = "yixincircle";
    private final static String QQ_FRIEND_PLATFORM = "qqfriend";
    private final static String QQ_SPACE_PLATFORM = "qqspace";
    private final static String WEIBO_PLATFORM = "weibo";

    private static final String TAG = "AccountInfoWapActivity";
    private RelativeLayout rootLayout;
    private ImageView backButton;
    ImageView closeButton;
    TextView titleText;
    ImageView moreButton;
    LoadingStateContainer loadingContainer;
    WebView webView;

    private String pushMsgId;

    int wapType;
    String url;
    private String accountToken;
    private int chargeActionType;
    private int chargeDays;
    private int chargeAuto;
    /**
     * Holds the id returned by requestToken, and stays -1 until onCreate sets it; token events
     * carrying any other requestId are ignored.
     */
    int pendingRequestId = -1;
    String picUrl;

    String shareCallbackId;
    String shareTitle;
    String shareSubtitle;
    String shareLink;
    String shareText;
    /**
     * Defaults to true, and parseShareContent sets it back to true whenever the fromnative query
     * parameter is absent.
     */
    boolean fromNative = true;
    /**
     * False by default; both the getShareContent call in handleMenuAction and sendShareResult2 do
     * nothing to the page while it is false.
     */
    boolean shareReady;

    /**
     * Computed from the raw intent URL, before onCreate replaces url with the resolved address.
     */
    boolean isUrlValid;

    private PopupWindow morePopup;

    private NavigationTabBar tabNavigation;

    SharePopup shareDialog;

    private String platform;

    /**
     * Starts the screen with only a wap type; of the types, only 2, 3 and 6 get a fixed path in
     * onCreate without a URL extra.
     */
    public static void launch(Context context, int wapType) {
        Intent intent = new Intent(context, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", wapType);
        context.startActivity(intent);
    }

    /**
     * The three charge values are read back only when the wap type is 2, and buildUrl passes them
     * to WebUtil.buildChargeUrl.
     */
    public static void launchCharge(Context context,
                                    int wapType,
                                    int actionType,
                                    int days,
                                    int auto) {
        Intent intent = new Intent(context, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", wapType);
        intent.putExtra("extra_charge_action_param_actiontype", actionType);
        intent.putExtra("extra_charge_action_param_days", days);
        intent.putExtra("extra_charge_action_param_auto", auto);
        context.startActivity(intent);
    }

    /**
     * Type 1 keeps the given URL unchanged in buildUrl, so no account or token data is added to
     * it.
     */
    public static void launchWithUrl(Context context, String url) {
        Intent intent = new Intent(context, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", 1);
        intent.putExtra("extra_account_info_wap_url", url);
        context.startActivity(intent);
    }

    /**
     * Starts for a result with request code 1; onCreate reads extra_wap_ad_img into picUrl, the
     * same field parseShareContent later overwrites.
     */
    public static void launchForAd(Activity acitivity, String url, String picUrl) {
        Intent intent = new Intent(acitivity, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", 4);
        intent.putExtra("extra_account_info_wap_url", url);
        intent.putExtra("extra_wap_ad_img", picUrl);
        acitivity.startActivityForResult(intent, 1);
    }

    /**
     * Type 5 is started for a result with request code 18, and buildUrl adds account and token
     * data to its URL through WebUtil.buildAccountUrl.
     */
    public static void launchForActivityImg(Activity acitivity, String url, String activityUrl) {
        Intent intent = new Intent(acitivity, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", 5);
        intent.putExtra("extra_account_info_wap_url", url);
        intent.putExtra("extra_wap_activity_img", activityUrl);
        acitivity.startActivityForResult(intent, 18);
    }

    /**
     * Builds the same type-1 intent as launchWithUrl but returns it, and adds a message id that
     * onResume reports once.
     */
    public static Intent createIntent(Context from, String url, String msgId) {
        Intent intent = new Intent(from, AccountInfoWapActivity.class);
        intent.putExtra("extra_wap_type", 1);
        intent.putExtra("extra_account_info_wap_url", url);
        intent.putExtra("extra_msg_id", msgId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pushMsgId is cleared after reporting, so the click is counted once per creation and not
        // on every later resume.
        if (!TextUtils.isEmpty(pushMsgId)) {
            //统计推送点击数量
            StatisticsHelper.onEvent("push_click", "comic_reader",
                    "click_push_msg", pushMsgId);
            pushMsgId = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level);
        DensityUtil.initWindow(this);
        pushMsgId = getIntentString("extra_msg_id");
        picUrl = getIntentString("extra_wap_ad_img");
        wapType = getIntentInt("extra_wap_type", 0);
        // 0 is the default when the extra is missing; the activity finishes before any views are
        // bound or events registered.
        if (wapType == 0) {
            finish();
            return;
        }

        url = getIntentString("extra_account_info_wap_url");
        isUrlValid = WebUtil.isValidUrl(url);
        // Has to run before the switch, because types 2 and 3 set titleText, which initViews
        // binds.
        initViews();

        String path = null;
        // Wap types not listed here leave path null.
        switch (wapType) {
            case 6:
                path = "/static/fanValue.html";
                break;
            case 3:
                path = "/static/about_privilege.html";
                titleText.setText(R.string.yuepiao_vip_privilege);
                break;
            case 2:
                path = "/recharge/form.do";
                titleText.setText(R.string.buy_charge);
                chargeActionType = getIntentInt("extra_charge_action_param_actiontype", -1);
                chargeDays = getIntentInt("extra_charge_action_param_days", -1);
                chargeAuto = getIntentInt("extra_charge_action_param_auto", -1);
                break;
            case 1:
                path = url;
                break;
            case 4:
                path = url;
                break;
            case 5:
                path = url;
                break;
        }
        // Example: type 3 gives "/static/about_privilege.html", which is neither http nor https,
        // so url becomes the h5 host followed by that path; an absolute https URL passed with type
        // 1 is kept as it is.
        if (URLUtil.isHttpsUrl(path) || URLUtil.isHttpUrl(path)) {
            url = path;
        } else {
            url = "https://h5.comic.example" + path;
        }
        // Registering comes before the token request so that the reply event can reach this
        // activity; the page itself loads only in the success handler.
        EventBus.register(this);
        pendingRequestId = CardRequester.getInstance().requestToken();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        backButton = (ImageView) findViewById(R.id.title_back);
        // The back, close and more buttons all share one ClickHandler, which tells them apart.
        backButton.setOnClickListener(this.clickListener);
        closeButton = (ImageView) findViewById(R.id.title_close);
        closeButton.setOnClickListener(this.clickListener);
        titleText = (TextView) findViewById(R.id.title_text);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this.clickListener);
        webView = (WebView) findViewById(R.id.webview);
        setupWebView();
        webView.setWebViewClient(this.webViewClient);
        webView.setWebChromeClient(this.webChromeClient);
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_container);
        loadingContainer.setDefaultListener(this.loadingListener);
    }

    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        WebUtil.configureWebView(webView);
    }

    /**
     * Field initializers run before onCreate, so these listeners already exist when initViews
     * attaches them.
     */
    private OnLoadingStateListener loadingListener = new LoadingRetryListener(this);
    private View.OnClickListener clickListener = new ClickHandler(this);
    private WebViewClient webViewClient = new AccountWebViewClient(this);
    private WebChromeClient webChromeClient = new AccountWebChromeClient(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and makes the close button visible; only
        // when there is no history does the activity handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {
            case 391:
                // Only the reply to this activity's own token request counts, and an empty token
                // leaves the page unloaded.
                if (pendingRequestId == event.requestId) {
                    accountToken = (String) event.data;
                    if (!TextUtils.isEmpty(accountToken)) {
                        webView.loadUrl(buildUrl());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 391:
                if (pendingRequestId == event.requestId) {
                    // Code -61408 shows the generic error state, and every other code, -61410
                    // included, shows the network error state.
                    switch (event.errorCode) {
                        case -61410:
                            loadingContainer.showNetworkError();
                            break;
                        case -61408:
                            loadingContainer.showErrorState();
                            break;
                        default:
                            loadingContainer.showNetworkError();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Reapplies the WebView configuration when settings change; any exception is printed and
     * ignored so that the page stays open.
     */
    public void onEventMainThread(WebSettingsEvent event) {
        try {
            setupWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no account is logged in or when encoding throws. Types 1, 4, 6 and any
     * unknown type load url unchanged, while types 2, 3 and 5 go through WebUtil builders that add
     * the account and accountToken.
     */
    private String buildUrl() {
        LoginAccount account = AppSettings.getAccount();
        String urlToLoad = null;
        if (account != null) {
            try {
                switch (wapType) {
                    case 1:
                    case 4:
                    case 6:
                        urlToLoad = url;
                        break;
                    case 2:
                        urlToLoad = WebUtil.buildChargeUrl(account, url, accountToken,
                                chargeActionType, chargeDays, chargeAuto);
                        break;
                    case 3:
                    case 5:
                        urlToLoad = WebUtil.buildAccountUrl(account, url, accountToken);
                        break;
                    default:
                        urlToLoad = url;
                        break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return urlToLoad;
    }

    /**
     * The popup and its tab bar are built once and then reused on later calls; each call drops the
     * popup 120dp to the left of moreButton and 25dp above its bottom edge.
     */
    final void showMorePopup() {
        if (morePopup == null) {
            LinearLayout contentView = new LinearLayout(this);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            ViewBackgroundCompat.setBackground(contentView, getResources().getDrawable(R.drawable.popup_menu_bg));
            contentView.setAlpha(0.99f);

            if (tabNavigation == null) {
                tabNavigation = new NavigationTabBar(this);
                tabNavigation.setHandleSelected(false);
                tabNavigation.setTabSelectedListener(new TabSelectListener(this));
                tabNavigation.setTabReselectedListener(new TabReselectListener(this));
            }
            contentView.removeAllViews();
            contentView.addView(tabNavigation);

            morePopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // A non-null background, together with focusable and outside-touchable, lets a tap
            // outside the popup dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
        }
        morePopup.showAsDropDown(moreButton, -DensityUtil.dip2px(this, 120), -DensityUtil.dip2px(this, 25));
    }

    /**
     * Position -1 is used inside this class by shareToPlatform to open the channel picker.
     * Position 0 also asks the page for share content when shareReady is set, 1 opens url in an
     * external viewer, and 2 copies url as plain text. The more popup is dismissed after any
     * position.
     */
    private void handleMenuAction(int position) {
        switch (position) {
            case -1:
                // The share popup is created lazily and kept, so repeated shares reuse one
                // SharePopup that is anchored to rootLayout.
                if (shareDialog == null) {
                    shareDialog = new SharePopup(this, shareListener);
                }
                shareDialog.setAnchorView(rootLayout);
                shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case 0:
                if (shareReady) {
                    webView.loadUrl("javascript:getShareContent()");
                }
                if (shareDialog == null) {
                    shareDialog = new SharePopup(this, shareListener);
                }
                shareDialog.setAnchorView(rootLayout);
                shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                break;
            case 1:
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the external viewer start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText(null, url);
                cm.setPrimaryClip(data);
        }
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final CookieManager manager = CookieManager.getInstance();
        // removeAllCookie clears every WebView cookie of the app, not only the cookies of this
        // page.
        manager.removeAllCookie();
        EventBus.unregister(this);
        // webView is nulled after destroy, so the late callbacks in this class that check for null
        // can tell it is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onEventMainThread(ShareResultEvent event) {
        // The result is paired with the callback id the page supplied, so the page can match it to
        // its request.
        sendShareResult2(shareCallbackId, event.success);
    }

    /**
     * Runs only when the page is share ready and p is non-empty. p is put into the script without
     * quotes, so it has to be a valid JavaScript expression. Example: p "7" and r true give
     * "javascript:sendShareResult(7, true)".
     */
    final void sendShareResult2(String p, boolean r) {
        if (shareReady && !TextUtils.isEmpty(p)) {
            Logger.debug(TAG, "sendShareResult p:" + p + ",r:" + r);
            String jsExe = String.format("javascript:sendShareResult(%1$s, %2$s)", p, String.valueOf(r));
            webView.loadUrl(jsExe);
        }
    }

    OnShareChannelListener shareListener = new ShareCallback(this);
    IUiListener qqListener = new QqUiListener(this);

    /**
     * uriStr has to begin with the cartoonshare prefix, because substring assumes it is at least
     * that long. An empty query leaves all fields as they were, while any key missing from a
     * non-empty query sets its field to null.
     */
    private void parseShareContent(final String uriStr) {
        String param = uriStr.substring("cartoonshare://share/content?".length());
        if (param.length() > 0) {
            Map<String, String> params = DensityUtil.parseQueryParams(param);
            String isFromNative = params.get("fromnative");
            if (isFromNative != null) {
                fromNative = Boolean.parseBoolean(isFromNative);
            } else {
                fromNative = true;
            }
            shareText = params.get("text");
            picUrl = params.get("picurl");
            shareLink = params.get("link");
            shareTitle = params.get("title");
            shareSubtitle = params.get("subtitle");
            platform = params.get("platform");
        }
    }

    final void shareToPlatform() {
        // A null platform, or any name that matches none of the constants, falls back to the
        // channel picker. Example: "qqspace" maps to channel 5 and goes straight to shareListener.
        if (platform == null) {
            handleMenuAction(-1);
        } else {
            int shareChannel = -1;
            if (platform.equals(WEIXIN_PLATFORM)) {
                shareChannel = 2;
            } else if (platform.equals(WEIXIN_CIRCLE_PLATFORM)) {
                shareChannel = 3;
            } else if (platform.equals(YIXIN_PLATFORM)) {
                shareChannel = 0;
            } else if (platform.equals(YIXIN_CIRCLE_PLATFORM)) {
                shareChannel = 1;
            } else if (platform.equals(QQ_FRIEND_PLATFORM)) {
                shareChannel = 4;
            } else if (platform.equals(QQ_SPACE_PLATFORM)) {
                shareChannel = 5;
            } else if (platform.equals(WEIBO_PLATFORM)) {
                shareChannel = 6;
            }
            if (shareChannel < 0) {
                handleMenuAction(-1);
            } else {
                shareListener.onShareChannel(shareChannel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 carries a login result: on RESULT_OK the page gets the current account,
        // and on any other result it gets the cancel callback.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                notifyLoginSuccess(AppSettings.getAccount());
            } else {
                webView.loadUrl("javascript:notify_app_login_cancel()");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing for a null account; the result string is wrapped in single quotes inside the
     * script call.
     */
    private void notifyLoginSuccess(LoginAccount account) {
        if (account != null) {
            try {
                String result = WebUtil.buildLoginResult(account, accountToken);
                String jsExe = String.format("javascript:notify_app_login_success('%s')", result);
                webView.loadUrl(jsExe);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
