/*
 * Single-method callback that is handed a Bitmap.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * 图片回调
 */
public interface BitmapCallback {
    void onUiGetImage(Bitmap bitmap);
}
