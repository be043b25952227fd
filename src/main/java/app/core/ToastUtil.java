package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts of a string resource or a text; the safe form logs instead of failing on
 * an id that is no string of the app.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /** Shows the toast and gives it, so that the caller can cancel it. */
    public static Toast showResourceToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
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

    public static void showToast(Context context, int resId) {
        showResourceToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        showTextToast(context, text);
    }

    public static void safeShowResourceToastDefault(Context context, int resId) {
        try {
            showResourceToast(context, resId);
        } catch (RuntimeException e) {
            Logger2.warn("ToastUtil", String.valueOf(e));
        }
    }
}
