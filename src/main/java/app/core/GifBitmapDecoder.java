/*
 * Decodes an image source into a holder carrying either an animated GIF or a static bitmap,
 * picking the path from the stream's header bytes rather than from any declared type. decode
 * borrows a byte array from Glide's pool and passes it down to the stream path, which wraps the
 * source stream in a buffered stream built on that array. It then sniffs the type and rewinds.
 * GIF-typed data goes to the GIF decoder first, and anything that fails there or is not a GIF goes
 * to the bitmap decoder. A source with no stream goes straight to the bitmap decoder.
 */
package app.core;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteArrayPool;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;

/**
 * A ResourceDecoder that can decode GIFs or static images into {@link app.core.ImageResourceHolder} based on the
 * actual file type of the InputStream.
 */
public class GifBitmapDecoder implements ResourceDecoder<StreamDescriptor, ImageResourceHolder> {
    /**
     * Defaults shared by every instance built through the public constructor.
     */
    private static final ImageTypeParser defaultHeaderParser = new ImageTypeParser();
    private static final BufferedStreamFactory defaultStreamFactory = new BufferedStreamFactory();
    /**
     * The header parser must stay within this many bytes after mark, so that reset can rewind the
     * stream and the real decoder can read it from the first byte.
     */
    static final int MARK_LIMIT_BYTES = 2048;

    private final BufferedStreamFactory streamFactory;
    private final ImageTypeParser headerParser;
    private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
    private final ResourceDecoder<StreamDescriptor, Bitmap> bitmapDecoder;
    private final BitmapPool bitmapPool;
    /**
     * Lazily built from both decoders' ids on the first getId call.
     */
    private String cachedId;

    public GifBitmapDecoder(ResourceDecoder<StreamDescriptor, Bitmap> bitmapDecoder,
                            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
                            BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, defaultHeaderParser, defaultStreamFactory);
    }

    /**
     * Package-private so the header parser and stream wrapper can be swapped for other
     * implementations.
     */
    GifBitmapDecoder(ResourceDecoder<StreamDescriptor, Bitmap> bitmapDecoder,
                     ResourceDecoder<InputStream, GifDrawable> gifDecoder, BitmapPool bitmapPool,
                     ImageTypeParser headerParser, BufferedStreamFactory streamFactory) {

        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.headerParser = headerParser;
        this.streamFactory = streamFactory;
    }

    /**
     * The borrowed array is released in finally, so it goes back to the pool even when decoding
     * throws. A null result is returned as null rather than wrapped.
     */
    @Override
    public Resource<ImageResourceHolder> decode(StreamDescriptor descriptor, int width, int height)
            throws IOException {
        ImageResourceHolder result = null;
        ByteArrayPool pool = ByteArrayPool.get();
        byte[] bytes = pool.getBytes();
        try {
            result = decodeWithBytes(descriptor, width, height, bytes);
        } finally {
            pool.releaseBytes(bytes);
        }
        return result != null ? new ResourceWrapper(result) : null;
    }

    private ImageResourceHolder decodeWithBytes(StreamDescriptor source, int width, int height,
                                                byte[] bytes) throws IOException {
        ImageResourceHolder result;
        // Without a stream, the bitmap decoder receives the descriptor unchanged and the pooled
        // bytes go unused.
        if (source.getStream() != null) {
            result = decodeStream(source, width, height, bytes);
        } else {
            result = decodeBitmap(source, width, height);
        }
        return result;
    }

    private ImageResourceHolder decodeStream(StreamDescriptor source, int width, int height,
                                             byte[] bytes) throws IOException {
        // The pooled array becomes the buffer of the wrapper, so it must not be released until
        // decoding has finished; decode's finally block only runs after that.
        InputStream bufferedStream = streamFactory.wrap(source.getStream(), bytes);
        bufferedStream.mark(MARK_LIMIT_BYTES);
        ImageType type = headerParser.parseType(bufferedStream);
        // Rewinds to the mark so the GIF or bitmap decoder sees the header bytes the parser
        // consumed.
        bufferedStream.reset();
        ImageResourceHolder result = null;

        if (type == ImageType.GIF) {
            result = decodeGif(bufferedStream, width, height);
        }
        // Decoding the gif may fail even if the type matches.
        if (result == null) {
            // Fall back to the bitmap decoder, reading from the buffered stream.
            StreamDescriptor forBitmapDecoder = new StreamDescriptor(bufferedStream, source.getDescriptor());
            // The new descriptor keeps the original descriptor alongside the buffered stream.
            result = decodeBitmap(forBitmapDecoder, width, height);
        }

        return result;
    }

    private ImageResourceHolder decodeGif(InputStream bis, int width, int height) throws IOException {
        ImageResourceHolder result = null;
        Resource<GifDrawable> gifResource = gifDecoder.decode(bis, width, height);
        if (gifResource != null) {
            GifDrawable gifResult = gifResource.get();
            // Only multi-frame GIFs stay animated. For example, a GIF with a frame count of 1
            // yields a holder with its first frame wrapped as a pooled BitmapResource and no GIF
            // resource, just like a static image.
            if (gifResult.getFrameCount() > 1) {
                result = new ImageResourceHolder(null, gifResource);
            } else {
                BitmapResource resource =
                        new BitmapResource(gifResult.getFirstFrame(), bitmapPool);
                result = new ImageResourceHolder(resource, null);
            }
        }

        // Null when the GIF decoder returned null, which makes decodeStream fall back to the
        // bitmap decoder.
        return result;
    }

    private ImageResourceHolder decodeBitmap(StreamDescriptor wrapper, int width, int height)
            throws IOException {
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(wrapper, width, height);
        return bitmapResource != null ? new ImageResourceHolder(bitmapResource, null) : null;
    }

    @Override
    public String getId() {
        if (cachedId == null) {
            // The GIF decoder's id comes first, so two instances whose decoders carry the same ids
            // produce the same combined id.
            cachedId = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return cachedId;
    }

    /**
     * Each call builds a fresh Glide header parser over the given stream and reads from its
     * current position.
     */
    static class ImageTypeParser {

        public ImageType parseType(InputStream is) throws IOException {
            return new ImageHeaderParser(is).getType();
        }
    }

    static class BufferedStreamFactory {
        public InputStream wrap(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
