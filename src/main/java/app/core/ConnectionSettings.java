/*
 * Holds a connection result in public final fields: success flag, status code, provider, message,
 * headers and retry count.
 */
package app.core;

import java.util.Map;

public final class ConnectionSettings {
    public final boolean success;
    public final int statusCode;
    @NonNull public final String provider;
    @NonNull public final String message;
    @NonNull public final Map<String, String> headers;
    public final int retryCount;

    public ConnectionSettings(boolean success, int statusCode, @NonNull String message, @NonNull Map<String, String> headers, int retryCount) {
        // Fills provider with ByteStringDecoder's result for an empty byte array and passes every
        // other argument through.
        this(success, statusCode, ByteStringDecoder.decode(new byte[]{}), message, headers, retryCount);
    }

    public ConnectionSettings(boolean success, int statusCode, @NonNull String provider, @NonNull String message, @NonNull Map<String, String> headers, int retryCount) {
        this.success = success;
        this.statusCode = statusCode;
        this.provider = provider;
        this.message = message;
        this.headers = headers;
        this.retryCount = retryCount;
    }
}
