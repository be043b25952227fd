package app.core;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS connection wrapper.
 *
 */
public final class HttpsConnectionWrapper extends DelegatingConnection {
    private final ConnectionHolder delegate;

    public HttpsConnectionWrapper(URL url, CookieJar cookieJar) {
        this(new ConnectionHolder(url, cookieJar));
    }

    public HttpsConnectionWrapper(ConnectionHolder holder) {
        super(holder);
        delegate = holder;
    }

    @Override
    protected ConnectionBase getDelegate() {
        if (delegate.session == null) {
            throw new IllegalStateException(ByteStringDecoder.decode(new byte[]{}));
        }
        return delegate.connection;
    }

    /**
     * Sets the hostname verifier that will be used if the given URL
     * is HTTPS.
     */
    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        delegate.config = delegate.config.toBuilder()
                .setHostnameVerifier(verifier)
                .build();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.config.getHostnameVerifier();
    }

    /**
     * Sets the socket factory that will be used if the given URL
     * is HTTPS.
     */
    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        delegate.config = delegate.config.toBuilder()
                .setSSLSocketFactory(sslSocketFactory)
                .build();
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.config.getSSLSocketFactory();
    }
}
