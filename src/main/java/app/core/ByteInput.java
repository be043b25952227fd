package app.core;

import java.io.IOException;

/**
 * A source of bytes for the range decoder; readByte gives 0 to 255.
 */
public interface ByteInput {
    int readByte() throws IOException;
}
