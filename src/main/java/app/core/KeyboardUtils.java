/*
 * Shows and hides the soft keyboard through the system InputMethodManager. hideKeyboard uses the
 * activity window's decor view as the anchor, because hiding needs only that view's window token.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘
 *
 */

public class KeyboardUtils {

    public static void showSoftInput(Context context, View view, int flags) {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // getSystemService may return null, and the request is then skipped without error.
        if (manager == null) {
            return;
        }
        manager.showSoftInput(view, flags);
    }

    public static void hideSoftInput(Context context, View view, int flags) {
        // Without a window token, such as when the view is not attached, there is no window to
        // hide the keyboard from, so nothing is done.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    public static void hideKeyboard(Activity activity) {
        Window window = activity.getWindow();
        if (window == null || window.getDecorView() == null) {
            return;
        }
        // Any exception from the input method service is swallowed, so this call cannot crash the
        // caller.
        try {
            hideSoftInput(activity, window.getDecorView(), 0);
        } catch (Exception ignore) {}
    }
}
