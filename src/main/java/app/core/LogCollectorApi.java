package app.core;

import java.io.File;
import java.util.Properties;

/** Answers one kind of the Wi-Fi transfer server's requests (ProviderRegistry picks it). */
public interface LogCollectorApi {
    HttpRequest4.CacheResponse handle(HttpRequest4 server, boolean get, String uri, String method, Properties header,
                                      Properties parms, Properties files, File file, boolean flag);
}
