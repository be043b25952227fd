/*
 * Answers a request without any network work: it closes the request's open cache editors and
 * returns a fixed response, ignoring every other argument.
 */
package app.core;

import java.io.File;
import java.util.Properties;

public class NullRequestHandler implements LogCollectorApi {
    @Override
    @NonNull
    public HttpRequest4.CacheResponse handle(@NonNull HttpRequest4 request,
                                             boolean useCache,
                                             String method,
                                             String url,
                                             Properties params,
                                             Properties body,
                                             Properties headers,
                                             File tempFile,
                                             boolean closeCache) {
        ((FileCache) request).closeOpenEditors();
        // The request must also be a FileCache, or the cast above throws ClassCastException.
        return new HttpRequest4.CacheResponse(StringDecoder.decode(new byte[]{}) , null, "");
    }
}
