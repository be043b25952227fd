package app.core;

import java.io.OutputStream;

/**
 * Writes data to a stream, as the disk cache stores it; getId names the encoding for cache keys.
 */
public interface Encoder<T> {
    boolean encode(T data, OutputStream os);

    String getId();
}
