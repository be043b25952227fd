package com.netease.cartoonreader.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts under the name some screens use; app.core.ToastUtil shows them. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        app.core.ToastUtil.showResourceToast(context, resId);
    }

    public static void show(Context context, String text) {
        app.core.ToastUtil.showTextToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** A text shown for the given milliseconds: up to two seconds short, longer long. */
    public static void showWithDuration(Context context, String text, int millis) {
        Toast.makeText(context, text, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
