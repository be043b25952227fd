/*
 * Hosts a WebView inside a loading-state container. The constructor creates it hidden and
 * full-size at child index 0, with JavaScript enabled and its cache cleared. showContent and
 * showError then pick the displayed child by index, where 0 is the WebView.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class CustomWebView extends LoadingStateContainer {

    private WebView webView;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    private void initWebView(Context context) {
        webView = new WebView(context);
        FrameLayout.LayoutParams webViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setVisibility(View.GONE); // 初始状态需要设置为View.GONE
        // Inserting at index 0 ties the WebView to showContent's setDisplayedChild(0); placing it
        // elsewhere would make that call show a different child.
        addView(webView, 0, webViewLp);
        configureWebView();
    }

    private void configureWebView() {
        webView.requestFocus();
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    public void showContent() {
        setDisplayedChild(0);
    }

    public void showError() {
        setDisplayedChild(2);
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored, leaving the current page and the displayed child
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

}
