/*
 * IOException wrapper tagged with a serializable payload, so code can later pick out its own
 * wrapped exceptions by payload and rethrow the original IOException.
 */
package app.core;

import java.io.IOException;
import java.io.Serializable;

public class SerializableIOException extends IOException {
    private static final long serialVersionUID = -6994123481142850163L;
    private final Serializable payload;

    @Override // java.lang.Throwable
    public Throwable getCause() {
        return getWrappedException();
    }

    /**
     * A null payload never matches; otherwise the payload is compared with equals.
     */
    public static boolean matches(Throwable exception, Object payload) {
        return payload != null && (exception instanceof SerializableIOException) && payload.equals(((SerializableIOException) exception).payload);
    }

    public static void throwIfMatches(Throwable exception, Object payload) throws IOException {
        if (matches(exception, payload)) {
            throw ((SerializableIOException) exception).getWrappedException();
        }
    }

    /**
     * The wrapped exception becomes the cause and supplies the message, and getWrappedException
     * relies on that cause.
     */
    public SerializableIOException(IOException wrappedException, Serializable payload) {
        super(wrappedException.getMessage(), wrappedException);
        this.payload = payload;
    }

    public Serializable getPayload() {
        return this.payload;
    }

    public IOException getWrappedException() {
        return (IOException) super.getCause();
    }
}
