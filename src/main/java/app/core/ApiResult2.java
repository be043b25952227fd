/*
 * Holds one API response in final public fields: a success flag, a message, a list of Header3
 * items, response headers and an integer code, all set once by the constructor.
 */
package app.core;

import java.util.List;
import java.util.Map;

public final  class ApiResult2 {
    public final boolean success;
    @NonNull public final String message;
    @NonNull public final List<Header3> items;
    @NonNull public final Map<String, String> headers;
    public final int code;

    public ApiResult2(boolean success, @NonNull String message, @NonNull List<Header3> items, @NonNull Map<String, String> headers, int code) {
        this.success = success;
        this.message = message;
        this.items = items;
        this.headers = headers;
        this.code = code;
    }
}
