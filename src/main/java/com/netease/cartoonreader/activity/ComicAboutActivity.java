/*
 * Shows an about screen: a title bar, rows showing the version, and a web view that loads a
 * configured about page. The back button and the hardware back key step back through the web
 * history first and finish only when there is no history left; after stepping back, the close
 * button appears so the user can leave in one tap. Tapping either version row starts an update
 * check, and the title bar follows the web page's title once the user has navigated past the first
 * page.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiConfig;
import app.core.BaseActivity2;
import app.core.BrowserCallback;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.EventBus;
import app.core.NonNull;
import app.core.StringDecoder;
import app.core.UpdateChecker;
import app.core.WebHelper;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicWebView;

import java.io.UnsupportedEncodingException;

public class ComicAboutActivity extends BaseActivity2 implements View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleText;
    private View checkNewVersionView;
    private TextView curVersionView;
    private ComicWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setTranslucent(this);
        setContentView(R.layout.bh);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.title_close);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.info_else_about);
        View titleContentLayout = findViewById(R.id.title_content_layout);
        // On Lollipop and later, the title content is pushed below the status bar by the status
        // bar's height, looked up by resource name. A lookup result of 0 leaves the margin
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContentLayout.getLayoutParams();
                params.topMargin = statusBarHeight;
            }
        }
        checkNewVersionView = findViewById(R.id.check_new_version);
        checkNewVersionView.setOnClickListener(this);
        curVersionView = (TextView) findViewById(R.id.cur_version);
        curVersionView.setText(getString(R.string.about_version, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})));
        curVersionView.setOnClickListener(this);
        webView = (ComicWebView) findViewById(R.id.webview);
        webView.init();
        // appendClientParams declares UnsupportedEncodingException. When it is thrown, the trace
        // is printed and no page is loaded; an empty URL also loads nothing.
        try {
            String url = ApiConfig.getAboutUrl();
            url = WebHelper.appendClientParams(url);
            if (!TextUtils.isEmpty(url)) {
                webView.load(url, false, new BrowserCallback() {
                    @Override
                    public void onShareType(String url) {

                    }

                    @Override
                    public void onPageLoaded(@NonNull WebView webView, String url) {
                        // The page title is routed through onTitleChanged so both paths apply the
                        // same title rules.
                        onTitleChanged(webView.getTitle());
                    }

                    @Override
                    public void onTitleChanged(String title) {
                        if (!webView.canGoBack()) {
                            titleText.setText(R.string.info_else_about);
                        } else if (!TextUtils.isEmpty(title) && !URLUtil.isHttpsUrl(title) && !URLUtil.isHttpUrl(title)) {
                            titleText.setText(title);
                        }
                    }

                    @Override
                    public String buildUrl(String url, String title) {
                        // The URL is returned unchanged; this callback adds nothing to it.
                        return url;
                    }

                    @Override
                    public void requestPayment(String url, String contentType, String charset, BrowserCallback.LoadError error) {

                    }

                    @Override
                    public boolean shouldOverrideUrl(WebView view, @NonNull String url, boolean isTop) {
                        // Returns true for URLs that start with either of two decoded prefixes and
                        // false for all others; ComicWebView decides what that answer means.
                        if (url.startsWith(StringDecoder.decode(new byte[]{})) || url.startsWith(StringDecoder.decode(new byte[]{}))) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onLoadError(int current, int total) {

                    }

                    @Override
                    public void onShareData(ComicWebView.ShareData data, boolean supportShare) {

                    }

                    @Override
                    public void onRequestClose(BrowserCallback.LoadError error) {

                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Back steps through the web history before closing the screen, matching
                // onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

                break;
            case R.id.title_close:
                finish();
                break;
            case R.id.check_new_version:
            // Both version rows start the same update check.
            case R.id.cur_version:
                UpdateChecker.checkNewVersion();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the web view has history; every other
        // key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.unregister(this);
    }
}
