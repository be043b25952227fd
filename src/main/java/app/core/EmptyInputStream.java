package app.core;

import java.io.InputStream;

/**
 * A stream with nothing in it.
 */
public class EmptyInputStream extends InputStream {

    @Override
    public int read() {
        return -1;
    }

    @Override
    public int available() {
        return 0;
    }
}
