/*
 * Callback invoked with an image view and the bitmap loaded for it.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageBitmapListener {
    public void onBitmapLoaded(ImageView view, Bitmap bitmap);
}
