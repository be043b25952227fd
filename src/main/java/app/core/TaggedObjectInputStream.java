/*
 * Proxies an input stream and wraps each IOException routed to handleIOException in a
 * SerializableIOException tagged with this instance's UUID. Callers can then tell this stream's
 * failures apart from other exceptions with isOwnException, or pass them to tagException.
 */
package app.core;

import org.apache.commons.io.input.ProxyInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.UUID;

public class TaggedObjectInputStream extends ProxyInputStream {
    /**
     * A fresh random UUID per instance keeps tags from different streams distinct, and the UUID is
     * Serializable, so it can travel with the exception.
     */
    private final Serializable uuid = UUID.randomUUID();

    public TaggedObjectInputStream(InputStream in) {
        super(in);
    }

    public boolean isOwnException(Throwable throwable) {
        return SerializableIOException.matches(throwable, uuid);
    }

    public void tagException(Throwable throwable) throws IOException {
        SerializableIOException.throwIfMatches(throwable, uuid);
    }

    @Override
    protected void handleIOException(IOException ex) throws SerializableIOException {
        throw new SerializableIOException(ex, uuid);
    }
}
