package app.core;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.File;

/**
 * Supplies the decoders and the encoder used to load, decode and cache data.
 *
 * @param <T> The type of the source data.
 * @param <Z> The type of decoded resource.
 */
public interface DataLoadProvider<T, Z> {
    ResourceDecoder<T, Z> getSourceDecoder();

    ResourceDecoder<File, Z> getCacheDecoder();

    ResourceEncoder<Z> getEncoder();

    Encoder<T> getSourceProvider();
}
