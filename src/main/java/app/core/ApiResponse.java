/*
 * Immutable base for replies holding a numeric code, a non-null message and an optional payload,
 * all set once by subclasses.
 */
package app.core;

public abstract class ApiResponse {
    public final int code;
    @NonNull
    public final String message;
    @Nullable
    public final ApiPayload payload;

    protected ApiResponse(@NonNull String message, int code, @Nullable ApiPayload payload) {
        this.message = message;
        this.code = code;
        this.payload = payload;
    }
}
