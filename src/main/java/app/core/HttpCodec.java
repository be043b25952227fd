/*
 * Contract for writing an HTTP request's headers and body and reading back the response headers
 * and body, with flush, finish and cancel steps.
 */
package app.core;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpCodec {
    int DEFAULT_LIMIT = 100;

    RequestSink createRequestBody(HttpRequest request, long contentLength);
    DownloadBody openResponse(ConnectionConfig response);
    ConnectionConfig.Builder readResponseHeaders(boolean expectContinue) throws HttpException, ProtocolException;
    void writeRequestHeaders(HttpRequest request) throws IOException;
    void flushRequest();
    void finishRequest();
    void cancel();
}
