package app.core;

import android.graphics.Bitmap;

public class CombinedTransformation implements Transformation2<ImageResourceHolder> {
    private final Transformation2<Bitmap> bitmapTransformation;
    private final Transformation2<GifResult> gifTransformation;
     public CombinedTransformation(BitmapPool2 bitmapPool, Transformation2<Bitmap> bitmapTransformation) {
         this(bitmapTransformation, new GifTransformation(bitmapTransformation, bitmapPool));
    }



    CombinedTransformation(Transformation2<Bitmap> bitmapTransformation,
                           Transformation2<GifResult> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }
    @Override
    public Resource<ImageResourceHolder> transform(Resource<ImageResourceHolder> resource, int outWidth, int outHeight) {
        Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        Resource<GifResult> gifResource = resource.get().getGifResource();
        if (bitmapResource != null) {
             if (bitmapTransformation != null) {
                final Resource<Bitmap> transformed =
                        bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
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
                final Resource<GifResult> transformed =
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
        return bitmapTransformation.getId();
    }
}
