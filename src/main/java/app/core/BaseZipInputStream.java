package app.core;

import java.io.IOException;

/** An entry's bytes read out of an archive; its listener hears what is read and when it is done. */
public abstract class BaseZipInputStream {

    /** Told of each read and of the end. */
    public interface Listener {
        void onRead(int data);

        void onRead(byte[] b, int off, int len);

        void onFinished();
    }

    public abstract int read() throws IOException;

    public abstract int read(byte[] b, int off, int len) throws IOException;

    public abstract void close() throws IOException, CodedException;

    public abstract int available();

    public abstract long skip(long n) throws IOException;

    public abstract Listener getListener();
}
