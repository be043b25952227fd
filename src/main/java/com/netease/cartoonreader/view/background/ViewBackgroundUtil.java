/*
 * Sets a view's background drawable with the call the running platform supports: BackgroundApi16
 * from API 16 up, the older setBackgroundDrawable below it.
 */
package com.netease.cartoonreader.view.background;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundUtil {

    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            BackgroundApi16.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
