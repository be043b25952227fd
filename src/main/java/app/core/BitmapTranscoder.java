package app.core;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapTranscoder implements ResourceTranscoder<Bitmap, DrawableResource> {

    private final BitmapTransformer bitmapTransformer;

    public BitmapTranscoder(Context context) {
        this(new BitmapTransformer(context));
    }

    public BitmapTranscoder(BitmapTransformer transformer) {
        this.bitmapTransformer = transformer;
    }

    @Override
    public Resource<DrawableResource> transcode(Resource<Bitmap> bitmapResource) {
        return (Resource<DrawableResource>) (Resource) bitmapTransformer.transcode(bitmapResource);
    }

    @Override
    public String getId() {
        return this.bitmapTransformer.getId();
    }
}
