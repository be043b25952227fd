/*
 * Sets a view's background through View.setBackground, which exists only from API level 16.
 */
package com.netease.cartoonreader.view;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.view.View;

@TargetApi(16)
class JellyBeanBackground {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
    
}
