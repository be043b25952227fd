/*
 * Copies everything from a readable channel to a writable one and returns the number of bytes
 * moved. File sources use transferTo in 512 KiB chunks, starting at the channel's current position
 * and advancing it as they go. Other sources go through an 8 KiB heap buffer, and each fill is
 * drained completely before the next read.
 */
package app.core;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class ChannelCopier {

    private static final int BUFFER_SIZE = 512 * 1024;

    public static long copy(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        // implement transferTo from FileChannel
        Preconditions.checkNotNull(src);
        Preconditions.checkNotNull(dest);

        if (src instanceof FileChannel) {
            FileChannel fc = (FileChannel) src;
            long position = fc.position();
            // start is kept so the result is the count of bytes moved, not the final offset.
            long start = position;
            long bytesCopied;
            do {
                bytesCopied = fc.transferTo(position, BUFFER_SIZE, dest);
                position += bytesCopied;
                // transferTo does not move the channel's own position, so it is set here to leave
                // the source just after the copied bytes.
                fc.position(position);
            } while (bytesCopied > 0 || position < fc.size());
            return position - start;
        }

        // now by buffer
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        long nread = 0L;
        while (src.read(buffer) != -1) {
            // prepare the buffer to be drained
            ((Buffer) buffer).flip();
            // write to the channel, may block
            while (buffer.hasRemaining()) {
                // Summing bytes written equals bytes read, because each fill is fully drained
                // before the next read.
                nread += dest.write(buffer);
            }
            ((Buffer) buffer).clear();
        }
        return nread;
    }
}
