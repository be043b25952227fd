package com.netease.cartoonreader.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgrounds {

    /**
     * Helper method to assign a new background drawable to the {@code view}.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            JellyBeanBackground.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

}
