/*
 * Contract for synchronously producing a Bitmap from an ImageRequest.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapLoader3 {

    Bitmap load(ImageRequest request);

}
