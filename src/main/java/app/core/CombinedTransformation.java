/*
 * Applies a Glide transformation to a holder that may carry a bitmap resource, a GIF resource or
 * both. The bitmap path runs first and returns as soon as a bitmap transformation exists, so the
 * GIF is transformed only when there is no bitmap or no bitmap transformation. When a
 * transformation yields a different resource, a new holder wraps it together with the untouched
 * other resource; otherwise the incoming resource is returned as is.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

public class CombinedTransformation implements Transformation<ImageResourceHolder> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifTransformation;
     /**
      * Builds the GIF transformation from the same bitmap transformation and pool, so both kinds
      * of image receive the same change.
      */
     public CombinedTransformation(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
         this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation, bitmapPool));
    }



    CombinedTransformation(Transformation<Bitmap> bitmapTransformation,
                           Transformation<GifDrawable> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }
    @Override
    public Resource<ImageResourceHolder> transform(Resource<ImageResourceHolder> resource, int outWidth, int outHeight) {
        Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        Resource<GifDrawable> gifResource = resource.get().getGifResource();
        if (bitmapResource != null) {
             if (bitmapTransformation != null) {
                final Resource<Bitmap> transformed =
                        bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
                // An equal result means nothing changed, so no new holder is allocated.
                if (!bitmapResource.equals(transformed)) {
                    ImageResourceHolder holder =
                            new ImageResourceHolder(transformed,
                                    resource.get().getGifResource());
                    return new SimpleResource<>(holder);
                }
                return resource;
            }
         }
        if (gifResource != null) {
            if (gifTransformation != null) {
                final Resource<GifDrawable> transformed =
                        gifTransformation.transform(gifResource, outWidth, outHeight);
                if (!gifResource.equals(transformed)) {
                    ImageResourceHolder holder =
                            new ImageResourceHolder( resource.get().getBitmapResource(),transformed);
                    resource =  new SimpleResource<>(holder);
                }
            }
         }

        return resource;
    }
    @Override
    public String getId() {
        // Only the bitmap transformation's id is used; with the public constructor the GIF
        // transformation is derived from it.
        return bitmapTransformation.getId();
    }
}
