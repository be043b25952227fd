package app.core;

import android.graphics.Bitmap;

public class GifFrameTransformation implements Transformation2<GifResult> {
  private final Transformation2<Bitmap> bitmapTransformation;
  private final BitmapPool2 bitmapPool;

  public GifFrameTransformation(Transformation2<Bitmap> bitmapTransformation, BitmapPool2 bitmapPool) {
    this.bitmapTransformation = bitmapTransformation;
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<GifResult> transform(Resource<GifResult> resource, int outWidth, int outHeight) {
    GifResult gifResult = resource.get();
    Bitmap firstFrame = resource.get().getFirstFrame();

    Resource<Bitmap> bitmapResource = new BitmapResources(firstFrame, bitmapPool);
    Resource<Bitmap> transformed = bitmapTransformation.transform(bitmapResource, outWidth, outHeight);

    Bitmap transformedFrame = transformed.get();
    if (!transformedFrame.equals(firstFrame)) {
      return new StoppableBufferTask(new GifResult(gifResult, transformedFrame, bitmapTransformation));
    }

    return resource;
  }

  @Override
  public String getId() {
    return bitmapTransformation.getId();
  }
}
