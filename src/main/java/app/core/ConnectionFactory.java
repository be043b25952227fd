/*
 * Builds one shared OkHttp client on first use, with a 15-second connect timeout and a 25-second
 * read timeout. Every HttpConnection made here wraps that client with its own tag.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Makes the download engine's connections, all on one OkHttp client. */
public class ConnectionFactory {
    private static OkHttpClient client;

    public static synchronized void initialize() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static HttpConnection create(String tag) {
        // Calling initialize here lets create work even when nothing set the client up first.
        initialize();
        return new HttpConnection(client, tag);
    }
}
