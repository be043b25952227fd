/*
 * Holds exactly one Glide resource, either a Bitmap or a GifDrawable, and reports the size of
 * whichever one is present. Because the constructor requires exactly one non-null argument, a
 * caller can tell the kind by checking getBitmapResource for null.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.graphics.Bitmap;

public class ImageResourceHolder {
    private final Resource<Bitmap> bitmapResource;
    private final Resource<GifDrawable> gifResource;

    public ImageResourceHolder(Resource<Bitmap> bitmapResource,
                        Resource<GifDrawable> gifResource) {
        // Both null and both non-null throw IllegalArgumentException, so after construction
        // exactly one field is set.
        if (bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a"
                    + " bitmap resource or a gif resource, not both");
        }
        if (bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap"
                    + " resource or a gif resource");
        }
        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }

    public int getSize() {
        // Uses the bitmap when present; otherwise the constructor guarantees that gifResource is
        // non-null, so this never dereferences null.
        if (bitmapResource != null) {
            return bitmapResource.getSize();
        } else {
            return gifResource.getSize();
        }
    }

    public Resource<Bitmap> getBitmapResource() {
        return bitmapResource;
    }

    public Resource<GifDrawable> getGifResource() {
        return gifResource;
    }
}
