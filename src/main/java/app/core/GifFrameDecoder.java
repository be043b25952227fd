package app.core;

import android.graphics.Bitmap;

class GifFrameDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool2 bitmapPool;

    public GifFrameDecoder(BitmapPool2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        return  BitmapResources.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }
}
