/*
 * A blank, skinnable view whose height matches the status bar, so content laid out below it starts
 * under the status bar. The height is looked up from a dimension resource when the view is
 * constructed. If that gives 0, the window's visible frame is used instead on attach. onMeasure
 * applies the height only on Lollipop and later.
 */
package com.netease.cartoonreader.view.skin;

import app.core.SkinnableImage;
import app.core.Nullable2;
import app.core.ByteStringDecoder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 起对状态栏高度占位的作用，支持换肤
 */
public class SkinStatusBarView extends View implements SkinnableImage {

    private Rect tempRect = new Rect();
    /**
     * Field initializers run after View's constructor, so getResources is already usable here.
     */
    private int statusBarHeight = getStatusBarHeight();

    public SkinStatusBarView(Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 获取状态栏高度
        if (statusBarHeight == 0) {
            getWindowVisibleDisplayFrame(tempRect);
            // When the resource lookup gave 0, the top of the window's visible display frame is
            // used as the height.
            statusBarHeight = tempRect.top;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMeasuredDimension(widthMeasureSpec, statusBarHeight);
        } else {
            // Below Lollipop the view measures zero height and takes no vertical space.
            setMeasuredDimension(widthMeasureSpec, 0);
        }
    }

    int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        // getIdentifier returns 0 when no such resource exists, so the result then stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
