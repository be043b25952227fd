/*
 * Encodes an ImageResourceHolder by delegating to one of two encoders: the bitmap encoder when the
 * holder has a bitmap resource, otherwise the GIF encoder with the holder's GIF resource. The id
 * combines both encoders' ids and is built once on first request.
 */
package app.core;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * A {@link ResourceEncoder} for {@link ImageResourceHolder} that can encode either a {@link Bitmap} or a
 * {@link GifDrawable}.
 */
public class ImageEncoder implements ResourceEncoder<ImageResourceHolder> {
    /**
     * Computed lazily in getId and reused after that.
     */
    private String cacheKey;
    private final ResourceEncoder<Bitmap> bitmapEncoder;
    private final ResourceEncoder<GifDrawable> fileEncoder;

    public ImageEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> fileEncoder) {
        this.bitmapEncoder = bitmapEncoder;
        this.fileEncoder = fileEncoder;
    }

    @Override
    public boolean encode(Resource<ImageResourceHolder> data, OutputStream os) {
        ImageResourceHolder holder = data.get();
        Resource<Bitmap> bitmapResource = holder.getBitmapResource();
        // A bitmap takes precedence; the GIF resource is used only when there is no bitmap.
        if (bitmapResource != null) {
            return bitmapEncoder.encode(bitmapResource, os);
        } else {
            return fileEncoder.encode(holder.getGifResource(), os);
        }
    }

    @Override
    public String getId() {
        // Concatenates the bitmap encoder's id and then the GIF encoder's id, and caches the
        // result.
        if (cacheKey == null)
            cacheKey = bitmapEncoder.getId() + fileEncoder.getId();
        return cacheKey;
    }
}
