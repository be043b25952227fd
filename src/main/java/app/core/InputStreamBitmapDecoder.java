package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private BitmapPool2 bitmapPool;
    private final Downsampler downsampler;
    private DecodeFormat decodeFormat;

    public InputStreamBitmapDecoder(Context context) {
        this(ImageLoader.get(context).getBitmapPool());
    }

    public InputStreamBitmapDecoder(BitmapPool2 bitmapPool) {
        this(bitmapPool, DecodeFormat.DEFAULT);
    }

    public InputStreamBitmapDecoder(Context context, DecodeFormat format) {
        this(ImageLoader.get(context).getBitmapPool(), format);
    }

    public InputStreamBitmapDecoder(BitmapPool2 bitmapPool, DecodeFormat decodeFormat) {
        this(Downsampler.DEFAULT, bitmapPool, decodeFormat);
    }

    public InputStreamBitmapDecoder(Downsampler downsampler, BitmapPool2 bitmapPool,
                                    DecodeFormat decodeFormat) {
        this.downsampler = downsampler;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height) {
        Bitmap bitmap = downsampler.decode(source, bitmapPool, width, height, decodeFormat);
        return BitmapResources.create(bitmap, bitmapPool);
    }

    private static final String idPrefix = "StreamBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    private String id;

    @Override
    public String getId() {
        if (id == null) {
            id = idPrefix + downsampler.getId() + decodeFormat.name();
        }
        return id;
    }
}
