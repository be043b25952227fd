package app.core;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;

public class CombinedBitmapLoader implements DataLoadProvider<StreamDescriptor, Bitmap> {

    private final StreamDescriptorEncoder combinedFetcher;
    private final ResourceDecoder<File, Bitmap> fileDecoder;
    private final StreamDescriptorBitmapDecoder combinedDecoder;
    private final ResourceEncoder<Bitmap> bitmapEncoder;

    public CombinedBitmapLoader(DataLoadProvider<InputStream, Bitmap> streamProvider,
                                DataLoadProvider<ParcelFileDescriptor, Bitmap> fileDescriptorProvider) {

        this.bitmapEncoder = streamProvider.getEncoder();
        this.combinedFetcher = new StreamDescriptorEncoder(
            streamProvider.getSourceEncoder(),
            fileDescriptorProvider.getSourceEncoder()
        );

        // 缓存解码仅使用 streamProvider 的
        this.fileDecoder = streamProvider.getCacheDecoder();

        this.combinedDecoder = new StreamDescriptorBitmapDecoder(
            streamProvider.getSourceDecoder(),
            fileDescriptorProvider.getSourceDecoder()
        );
    }

    @Override
    public ResourceDecoder<File, Bitmap> getCacheDecoder() {
        return fileDecoder;
    }

    @Override
    public ResourceDecoder<StreamDescriptor, Bitmap> getSourceDecoder() {
        return combinedDecoder;
    }

    @Override
    public Encoder<StreamDescriptor> getSourceEncoder() {
        return combinedFetcher;
    }

    @Override
    public ResourceEncoder<Bitmap> getEncoder() {
        return bitmapEncoder;
    }
}
