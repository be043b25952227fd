/*
 * Intercepts an HTTP call by letting the chain's exchange prepare the request body with the cookie
 * jar, then proceeding down the chain with the same request, exchange and connection.
 */
package app.core;

import java.io.IOException;

public final class BridgeInterceptor implements HttpInterceptor {
    public final CookieJar cookieJar;

    public BridgeInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public ConnectionConfig intercept(HttpChain chainx)
            throws IOException {
        // Any HttpChain that is not a RealInterceptorChain makes this cast throw
        // ClassCastException.
        RealInterceptorChain chain = (RealInterceptorChain) chainx;
        HttpRequest userRequest = chain.request();

        Exchange exchange = chain.exchange();
        // Every method except exactly "GET" counts as having a body; for example, "POST" gives
        // true.
        boolean bodyNotEmpty = !userRequest.method().equals("GET");
        RequestBodySink requestBodySink = exchange.prepare(cookieJar, chainx, bodyNotEmpty);
        ConnectionConfig networkResponse = chain.proceed(userRequest, exchange, requestBodySink, exchange.connection());

        return networkResponse;
    }
}
