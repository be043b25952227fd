package app.core;

import java.io.IOException;
import java.util.List;

/**
 * Hears an HttpRequest3 from the download engine: onResponse/onPayload read an answer on the
 * download thread; sendResponse(s) hand on a result, sendPayload(s) an error or a cancel, for one
 * request or for all requests that waited on the same cache key.
 */
public interface Listener2 {
    @Nullable
    Object onPayload(@NonNull HttpRequest3 request, int offset, Object total) throws IOException;

    @Nullable
    Object onResponse(@NonNull HttpRequest3 request, int status, HttpResponse2 response) throws IOException;

    boolean sendPayload(@NonNull HttpRequest3 request, int status, Object payload);

    boolean sendResponse(@NonNull HttpRequest3 request, int status, Object result);

    boolean sendPayloads(@NonNull List<HttpRequest3> requests, int status, Object payload);

    boolean sendResponses(@NonNull List<HttpRequest3> requests, int status, Object result);
}
