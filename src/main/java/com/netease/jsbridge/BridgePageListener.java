/*
 * Hands the owner of a bridge web view the page's navigation, load, error and SSL events. Each
 * method takes the same parameters as the matching WebViewClient callback.
 */
package com.netease.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** The page events of a BridgeWebView that are not bridge traffic. */
public interface BridgePageListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
