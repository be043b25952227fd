/*
 * Builds a Glide data load provider for ImageVideoWrapper inputs by pairing an InputStream
 * provider with a ParcelFileDescriptor provider. The constructor takes each piece from the two
 * providers once, and the four getters hand back those same instances. Both providers must
 * therefore be fully set up before construction. The source encoder and source decoder wrap
 * matching pieces from both providers, while the cache decoder and the result encoder come only
 * from the stream provider.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.model.ImageVideoWrapperEncoder;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.provider.DataLoadProvider;

public class CombinedBitmapLoader implements DataLoadProvider<ImageVideoWrapper, Bitmap> {

    private final ImageVideoWrapperEncoder combinedFetcher;
    private final ResourceDecoder<File, Bitmap> fileDecoder;
    private final ImageVideoBitmapDecoder combinedDecoder;
    private final ResourceEncoder<Bitmap> bitmapEncoder;

    public CombinedBitmapLoader(DataLoadProvider<InputStream, Bitmap> streamProvider,
                                DataLoadProvider<ParcelFileDescriptor, Bitmap> fileDescriptorProvider) {

        // The Bitmap result encoder is taken from the stream provider alone.
        this.bitmapEncoder = streamProvider.getEncoder();
        // Arguments go in stream-then-descriptor order, matching the two halves of an
        // ImageVideoWrapper.
        this.combinedFetcher = new ImageVideoWrapperEncoder(
            streamProvider.getSourceEncoder(),
            fileDescriptorProvider.getSourceEncoder()
        );

        // 缓存解码仅使用 streamProvider 的
        this.fileDecoder = streamProvider.getCacheDecoder();

        // The stream decoder goes first and the file descriptor decoder second, the same order as
        // the source encoder above.
        this.combinedDecoder = new ImageVideoBitmapDecoder(
            streamProvider.getSourceDecoder(),
            fileDescriptorProvider.getSourceDecoder()
        );
    }

    @Override
    public ResourceDecoder<File, Bitmap> getCacheDecoder() {
        return fileDecoder;
    }

    @Override
    public ResourceDecoder<ImageVideoWrapper, Bitmap> getSourceDecoder() {
        return combinedDecoder;
    }

    @Override
    public Encoder<ImageVideoWrapper> getSourceEncoder() {
        return combinedFetcher;
    }

    @Override
    public ResourceEncoder<Bitmap> getEncoder() {
        return bitmapEncoder;
    }
}
