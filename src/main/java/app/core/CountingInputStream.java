/*
 * Wraps a stream and, on every read call, tells the listener the running byte total, the expected
 * length and whether reading is done.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells its listener how many of the answer's bytes have been read, and when all have. */
public class CountingInputStream extends FilterInputStream {

    private final long length;
    private final ProgressListener3 listener;
    private long read;

    public CountingInputStream(InputStream in, long length, ProgressListener3 listener) {
        super(in);
        this.length = length;
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // A single-byte read counts as one byte, or as -1 at end of stream, so the listener still
        // hears that reading is done.
        count(b < 0 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // FilterInputStream.read(byte[]) comes through this method, so whole-buffer reads are
        // counted too.
        int n = super.read(buffer, offset, count);
        count(n);
        return n;
    }

    private void count(int n) {
        if (n > 0) {
            read += n;
        }
        // Done is reported at end of stream or once the total reaches length. With length 100,
        // reads of 60 and then 40 report (60, 100, false) and then (100, 100, true).
        listener.onProgress(read, length, n < 0 || read >= length);
    }
}
