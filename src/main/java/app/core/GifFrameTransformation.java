/*
 * Applies a Bitmap transformation to a GIF by running it on the GifDrawable's first frame only.
 * When the transformed bitmap differs from that frame, a new GifDrawable is built from the old one
 * together with the new frame and the transformation. Otherwise the input resource is returned
 * unchanged.
 */
package app.core;

import com.bumptech.glide.load.resource.gif.GifDrawableResource;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.graphics.Bitmap;

public class GifFrameTransformation implements Transformation<GifDrawable> {
  private final Transformation<Bitmap> bitmapTransformation;
  private final BitmapPool bitmapPool;

  public GifFrameTransformation(Transformation<Bitmap> bitmapTransformation, BitmapPool bitmapPool) {
    this.bitmapTransformation = bitmapTransformation;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<GifDrawable> transform(Resource<GifDrawable> resource, int outWidth, int outHeight) {
    GifDrawable gifResult = resource.get();
    Bitmap firstFrame = resource.get().getFirstFrame();

    Resource<Bitmap> bitmapResource = new BitmapResource(firstFrame, bitmapPool);
    Resource<Bitmap> transformed = bitmapTransformation.transform(bitmapResource, outWidth, outHeight);

    Bitmap transformedFrame = transformed.get();
    // A transformation that hands back the same frame leaves the GIF as it was.
    if (!transformedFrame.equals(firstFrame)) {
      return new GifDrawableResource(new GifDrawable(gifResult, transformedFrame, bitmapTransformation));
    }

    return resource;
  }

  @Override
  public String getId() {
    // Reuses the bitmap transformation's id, so this wrapper is identified the same way as the
    // transformation it applies.
    return bitmapTransformation.getId();
  }
}
