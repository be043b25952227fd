package app.core;

import java.io.File;
import java.util.Properties;

/**
 * Picks the handler of a Wi-Fi transfer request: GET /files lists the books on the device, a POST
 * with uploaded files moves them into place, POST /cancel stops the running uploads, DELETE of a
 * file's url-safe Base64 path deletes it. Another GET is not found.
 */
public class ProviderRegistry {
    private static final LogCollectorApi NOT_FOUND = (server, get, uri, method, header, parms, files, file, flag) ->
            new HttpRequest4.CacheResponse(HttpRequest4.HTTP_NOT_FOUND, HttpRequest4.MIME_PLAINTEXT, "not found");

    @Nullable
    public static LogCollectorApi find(HttpRequest4 server, boolean get, String uri, String method, Properties header,
                                       Properties parms, Properties files, File file, boolean flag) {
        if (get) {
            return "/files".equals(uri) ? new LogFileCollector() : NOT_FOUND;
        }
        if ("DELETE".equals(method)) {
            return new FileDeleteHandler();
        }
        if ("POST".equals(method)) {
            if ("/cancel".equals(uri)) {
                return new NullRequestHandler();
            }
            if (files != null && !files.isEmpty()) {
                return new FileRelocator();
            }
        }
        return null;
    }
}
