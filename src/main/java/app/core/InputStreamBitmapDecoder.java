/*
 * Glide resource decoder that turns an InputStream into a pooled Bitmap resource through a
 * Downsampler. Every constructor chains down to the three-argument one, filling in the image
 * loader's bitmap pool, DecodeFormat.DEFAULT and Downsampler.AT_LEAST as needed.
 */
package app.core;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private BitmapPool bitmapPool;
    private final Downsampler downsampler;
    private DecodeFormat decodeFormat;

    public InputStreamBitmapDecoder(Context context) {
        this(ImageLoader.get(context).getBitmapPool());
    }

    public InputStreamBitmapDecoder(BitmapPool bitmapPool) {
        this(bitmapPool, DecodeFormat.DEFAULT);
    }

    public InputStreamBitmapDecoder(Context context, DecodeFormat format) {
        this(ImageLoader.get(context).getBitmapPool(), format);
    }

    public InputStreamBitmapDecoder(BitmapPool bitmapPool, DecodeFormat decodeFormat) {
        this(Downsampler.AT_LEAST, bitmapPool, decodeFormat);
    }

    public InputStreamBitmapDecoder(Downsampler downsampler, BitmapPool bitmapPool,
                                    DecodeFormat decodeFormat) {
        this.downsampler = downsampler;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height) {
        // The downsampler can reuse a bitmap from the pool, and the result is wrapped with that
        // same pool so it returns there when released.
        Bitmap bitmap = downsampler.decode(source, bitmapPool, width, height, decodeFormat);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    private static final String idPrefix = "StreamBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    private String id;

    @Override
    public String getId() {
        // Built once and then cached; it joins the prefix, the downsampler's id and the format
        // name, so decoders with a different downsampler or format report different ids.
        if (id == null) {
            id = idPrefix + downsampler.getId() + decodeFormat.name();
        }
        return id;
    }
}
