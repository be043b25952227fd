/*
 * Holds the direct View.setBackground call, marked for API 16, which ViewBackgroundUtil uses on
 * newer platforms.
 */
package com.netease.cartoonreader.view.background;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;

@TargetApi(16)
class BackgroundApi16 {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
