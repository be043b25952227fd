/*
 * Forwards reads, skips and closing to a BaseZipInputStream, and reports consumed bytes and the
 * end of reading to that stream's listener.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private BaseZipInputStream source;

    public ProgressInputStream(BaseZipInputStream stream) {
        source = stream;
    }

    @Override
    public int read() throws IOException {
        // A listener must be set on source, since it is called without a null check whenever a
        // byte is returned.
        int data = source.read();
        if (data != -1) {
            source.getListener().onRead(data);
        }
        return data;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // The call goes through the three-argument read, so the listener hears about these bytes
        // exactly once.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = source.read(b, off, len);
        // End of stream (-1) and zero-length reads notify no listener.
        if (bytesRead > 0 && source.getListener() != null) {
            source.getListener().onRead(b, off, bytesRead);
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        closeStream(false);
    }

    public void closeStream(boolean discarded) throws IOException {
        try {
            source.close();
            // Passing true closes without calling onFinished; close() always reports completion.
            if (!discarded && source.getListener() != null) {
                source.getListener().onFinished();
            }
        } catch (CodedException e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int available() {
        return source.available();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
