/*
 * Abstracts an HTTP response's status, headers, body stream, length and type, plus close.
 */
package app.core;

import java.io.InputStream;

public interface HttpResponse2 {
    void close();

    int getStatusCode();

    @Nullable2
    String getHeader(String str);

    @Nullable2
    InputStream openStream();

    long getContentLength();

    @Nullable2
    String getContentType();
}
