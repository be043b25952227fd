/*
 * Supplies URL stream handlers for two protocols, giving each new handler the cookie jar passed at
 * construction, which is null when the no-argument constructor is used.
 */
package app.core;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class AppStreamHandlerFactory implements URLStreamHandlerFactory {
    private final CookieJar handlerFactory;

    public AppStreamHandlerFactory() {
        this(null);
    }

    public AppStreamHandlerFactory(@Nullable CookieJar handlerFactory) {
        this.handlerFactory = handlerFactory;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equals(protocol)) {
            return new HttpStreamHandler(this.handlerFactory);
        } else {
            // Any protocol other than these two gets null, which makes URL fall back to its
            // built-in handler.
            return StringDecoder.decode(new byte[]{}).equals(protocol) ? new AlternateStreamHandler(this.handlerFactory) : null;
        }
    }
}
