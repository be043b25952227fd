/*
 * Serves a fixed byte array as a named stream source. Each open returns a new ByteArrayInputStream
 * positioned at the first byte and ignores params. close and reset do nothing, because no state is
 * kept between opens.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayStreamSource implements StreamSource
{
    private final byte[] data;

    private final String sourceName;

    @Override
    public Object open(OpenParams params) {
        return openStream(params);
    }

    public ByteArrayStreamSource(byte[] data, String name) {
        this.data = data;
        this.sourceName = name;
    }

    public InputStream openStream(OpenParams params) {
        return new ByteArrayInputStream(data);
    }

    @Override
    public String getName() {
        return sourceName;
    }

    @Override
    public void close() {
    }

    @Override
    public void reset() {
    }
}
