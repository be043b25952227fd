package com.netease.cartoonreader.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the links of the web screen's page in the screen. */
class WebViewClientImpl extends WebViewClient {
    private final CustomWebViewActivity activity;

    WebViewClientImpl(CustomWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
