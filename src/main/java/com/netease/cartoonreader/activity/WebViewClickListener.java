package com.netease.cartoonreader.activity;

import android.view.View;

import com.netease.cartoonreader.R;

/** The web screen's title buttons: back goes back a page, or closes the screen on the first; close closes it. */
class WebViewClickListener implements View.OnClickListener {
    private final CustomWebViewActivity activity;

    WebViewClickListener(CustomWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
