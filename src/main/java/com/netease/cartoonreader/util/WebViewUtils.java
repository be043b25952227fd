package com.netease.cartoonreader.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** The settings a page of the app's web screens runs with. */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
