/*
 * Holds one response in final fields: a success flag, a numeric code, and a message and header map
 * marked with the Nullness annotation.
 */
package app.core;

import java.util.Map;

public final class ApiResponse2 {
    public final int code;
    @Nullness
    public final String message;
    @Nullness
    public final Map<String, String> headers;
    public final boolean success;

    public ApiResponse2(boolean success, @Nullness String message, @Nullness Map<String, String> headers, int code) {
        this.success = success;
        this.message = message;
        this.headers = headers;
        this.code = code;
    }
}
