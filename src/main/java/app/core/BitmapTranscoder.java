/*
 * Adapts Glide's bitmap-to-drawable transcoder to the ResourceTranscoder<Bitmap, GlideDrawable>
 * signature, handing both transcoding and the cache id to a wrapped GlideBitmapDrawableTranscoder.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.transcode.GlideBitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapTranscoder implements ResourceTranscoder<Bitmap, GlideDrawable> {

    private final GlideBitmapDrawableTranscoder bitmapTransformer;

    public BitmapTranscoder(Context context) {
        this(new GlideBitmapDrawableTranscoder(context));
    }

    public BitmapTranscoder(GlideBitmapDrawableTranscoder transformer) {
        this.bitmapTransformer = transformer;
    }

    @Override
    public Resource<GlideDrawable> transcode(Resource<Bitmap> bitmapResource) {
        // The delegate returns a Resource of GlideBitmapDrawable, a GlideDrawable subclass; Java
        // generics don't convert between the two, so the raw intermediate cast is needed to
        // compile.
        return (Resource<GlideDrawable>) (Resource) bitmapTransformer.transcode(bitmapResource);
    }

    @Override
    public String getId() {
        return this.bitmapTransformer.getId();
    }
}
