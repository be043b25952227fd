package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts of a string resource or a text.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showResourceToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        showResourceToast(context, resId);
    }

    public static void showTextToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
