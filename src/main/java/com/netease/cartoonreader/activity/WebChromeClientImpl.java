package com.netease.cartoonreader.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's title in the web screen's title bar. */
class WebChromeClientImpl extends WebChromeClient {
    private final CustomWebViewActivity activity;

    WebChromeClientImpl(CustomWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.updateTitle(title);
    }
}
