/*
 * Glide resource decoder that turns a GifDecoder into its next frame as a pooled bitmap resource.
 */
package app.core;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import android.graphics.Bitmap;

class GifFrameDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool bitmapPool;

    public GifFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        // Width and height are ignored; each call advances the decoder by one frame.
        return  BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        // Fixed identifier string that Glide reads from this decoder.
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }
}
