/*
 * Prefixes the stored script with javascript: and hands it to loadUrl on the result of
 * AuthActivity.䓠(activity). Any exception is swallowed, so running it never throws.
 */
package app.core;

import com.alipay.sdk.auth.AuthActivity;

public class JavascriptRunnable implements Runnable{

    final AuthActivity activity;
    final String script;

    public JavascriptRunnable(AuthActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            AuthActivity.䓠(activity).loadUrl("javascript:" + script);
        } catch (Exception ignore) {
        }
    }
}
