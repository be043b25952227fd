package app.core;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.jsbridge.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What ComicWebView tells the screen that shows it: loads, titles, errors, share data, links,
 * payment and close requests. A screen writes the calls it needs; the others do nothing.
 */
public interface BrowserCallback {

    /** The URL to load for a page that needs the user's token; the page as it is by default. */
    default String buildUrl(String pageUrl, String token) {
        return pageUrl;
    }

    default void onLoadError(int errorCode, int reloadType) {
    }

    default void onTitleChanged(String title) {
    }

    default void onPageLoaded(WebView view, String url) {
    }

    /** The page's share data and whether sharing is on. */
    default void onShareData(ComicWebView.ShareData shareData, boolean enabled) {
    }

    default void onShareType(String type) {
    }

    /** True when the screen opens the link itself. */
    default boolean shouldOverrideUrl(WebView view, String url, boolean inWhiteList) {
        return false;
    }

    default void requestPayment(String payApi, String payType, String payId, LoadError result) {
    }

    default void onRequestClose(LoadError result) {
    }

    /** Answers the page's bridge call with a code (0 for done) and optional data, as JSON. */
    class LoadError {
        private final ResponseCallback responder;

        public LoadError(ResponseCallback responder) {
            this.responder = responder;
        }

        public void report(int code, Object data) {
            if (responder == null) {
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", code);
            if (data != null) {
                answer.put("data", data);
            }
            responder.onResponse(new Gson().toJson(answer));
        }
    }
}
