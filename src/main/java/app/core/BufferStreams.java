/*
 * Writes a ByteBuffer's remaining bytes to an OutputStream and leaves the buffer's position where
 * it was. It picks one of three paths: a direct backing-array write, a FileChannel write, or
 * chunked copying through a transfer array. That array is kept per thread behind a SoftReference,
 * so later calls can reuse it and the collector can still reclaim it under memory pressure.
 * clearCache drops the current thread's entry.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class BufferStreams {

    private static final int MIN_BUFFER_SIZE = 1024;
    private static final int MAX_POOLED_SIZE = 1024 * 16;
    private static final float SHRINK_RATIO = .5f;

    private static final ThreadLocal<SoftReference<byte[]>> cache = new ThreadLocal<>();

    private BufferStreams(){
        /* no instance */
    }

    static void clearCache() {
        cache.set(null);
    }

    static void writeTo(final ByteBuffer _buffer, final OutputStream _target) throws IOException {
        final int position = _buffer.position();
        try {
            if (_buffer.hasArray()) {
                // arrayOffset is added because the backing array may start before this buffer's
                // first element.
                _target.write(_buffer.array(), _buffer.arrayOffset() + _buffer.position(), _buffer.remaining());
            }
            else if (_target instanceof FileOutputStream) {
                ((FileOutputStream) _target).getChannel().write(_buffer);
            } else { /* copy through a reusable transfer array */
                final byte[] transfer = acquireBuffer(_buffer.remaining());
                while(_buffer.hasRemaining()) {
                    final int amount = Math.min(_buffer.remaining(), transfer.length);
                    _buffer.get(transfer, 0, amount);
                    _target.write(transfer, 0, amount);
                }
            }
        } finally {
            /* restore the buffer's original position */
            ((Buffer) _buffer).position(position);
        }
    }

    private static byte[] acquireBuffer(final int _requestSize) {
        final int requestSize = Math.max(_requestSize, MIN_BUFFER_SIZE);

        byte[] result = BufferStreams.getCachedBuffer();
        // A cached array is reused unless it is under half the request. Example: with 1024 cached,
        // a request of 1500 reuses 1024 (1024 < 750 is false) and copies in two chunks, while 4096
        // allocates anew (1024 < 2048).
        if (result == null || shouldReallocate(requestSize, result.length)) {
            result = new byte[requestSize];
            // Arrays over 16 KiB serve this call only; the previously cached array stays cached.
            if(requestSize <= MAX_POOLED_SIZE) {
                BufferStreams.cacheBuffer(result);
            }
        }
        return result;
    }

    private static byte[] getCachedBuffer() {
        final SoftReference<byte[]> ref = cache.get();
        return ref == null ? null : ref.get();
    }

    private static void cacheBuffer(final byte[] _buffer) {
        BufferStreams.cache.set(new SoftReference<>(_buffer));
    }

    private static boolean shouldReallocate(final int _requested, final int _actual) {
        return _actual < _requested && _actual < _requested * SHRINK_RATIO;
    }
}
