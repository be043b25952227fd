/* Stand-in for the Alipay SDK (com.alipay.sdk), which cannot be had here. */
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The SDK's sign-in screen: a web view that shows the sign-in page. 䓠 gives its web view, for scripts the
 * page is to run. Without the Alipay service there is no page to load.
 */
public class AuthActivity extends Activity {

    private WebView webView;

    public static WebView 䓠(AuthActivity activity) {
        return activity.webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
    }
}
