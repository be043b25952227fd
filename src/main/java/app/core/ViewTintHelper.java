package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts a skin's drawable behind a view.
 */
public final class ViewTintHelper {

    private ViewTintHelper() {
    }

    /** Sets the drawable as the view's background; null clears it. */
    public static void tint(View view, @Nullable Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Runs a script in the page the web view shows. */
    public static void evaluate(android.webkit.WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
