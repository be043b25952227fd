/* Stand-in for the NetEase ad SDK's landing page web view, which cannot be had here. */
package com.netease.ad.webkit;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows an ad's landing page and tells its listener when a page has loaded; downloads go to AdDownLoadListener. */
public class AdWebViewContent extends WebView {
    public interface PageEventListener {
        void onPageFinished();
    }

    public AdWebViewContent(Activity activity, final PageEventListener listener) {
        super(activity);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished();
            }
        });
        setDownloadListener(new AdDownLoadListener());
    }
}
