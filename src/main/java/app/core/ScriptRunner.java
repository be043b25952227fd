package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

/** Runs a script in a web page, and sets a view's background drawable. */
public final class ScriptRunner {
    private ScriptRunner() {
    }

    public static void runScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
