/*
 * Records the largest bitmap height the drawing canvas reports and stores it in app settings when
 * the view leaves its window or its window focus changes.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.config.AppSettings;

/**
 * Describe:自定义View，记录Canvas支持的最大位图高度并保存
 */
public class RenderView extends View {
    private int maxBitmapHeight;
    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Each draw overwrites the value, so the saved height is the one from the latest draw.
        maxBitmapHeight = canvas.getMaximumBitmapHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a positive height is saved, and clearing it afterwards stops a later detach or
        // focus change from saving the same value again until the next draw.
        if(0 < maxBitmapHeight){
            AppSettings.saveMaxBitmapHeight(maxBitmapHeight);
            maxBitmapHeight = 0;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(0 < maxBitmapHeight){
            AppSettings.saveMaxBitmapHeight(maxBitmapHeight);
            maxBitmapHeight = 0;
        }

    }
}
