/*
 * Copies bytes between an okio Buffer and a FileChannel at explicit file positions, looping until
 * the requested count has moved. Checked exceptions from the channel are rethrown unchecked
 * through rethrow, so callers need no throws clause.
 */
package app.core;

import java.nio.channels.FileChannel;

import okio.Buffer;

final class ChannelTransfer {

    private final FileChannel channel;

    ChannelTransfer(FileChannel fileChannel) {
        this.channel = fileChannel;
    }

    public void write(long position, Buffer source, long byteCount) {
        try {
            // A negative count, or one larger than the bytes the buffer holds, is rejected before
            // anything is written.
            if (byteCount < 0 || byteCount > source.size()) {
                throw new IndexOutOfBoundsException();
            }
            // transferFrom may move fewer bytes than asked, so position and the remaining count
            // advance by what each call reports. For example, if 100 bytes are asked for and 60
            // move, the next call asks for 40 at position + 60.
            while (byteCount > 0) {
                long transferred = this.channel.transferFrom(source, position, byteCount);
                position += transferred;
                byteCount -= transferred;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void read(long position, Buffer sink, long byteCount) {
        try {
            if (byteCount < 0) {
                throw new IndexOutOfBoundsException();
            }
            while (byteCount > 0) {
                long transferred = this.channel.transferTo(position, byteCount, sink);
                position += transferred;
                byteCount -= transferred;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
