/*
 * Unchecked exception carrying an HTTP response's status code, reason phrase and the response
 * itself, with a message such as "HTTP 404 Not Found". The response field is transient, so it is
 * not kept when the exception is serialized.
 */
package app.core;

import retrofit2.Response;

public class HttpException extends RuntimeException {
    private static String buildMessage(Response<?> response) {
        Preconditions.checkNotNull(response, "response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    private final int code;
    private final String reason;
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super(buildMessage(response));
        code = response.code();
        reason = response.message();
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public Response<?> getResponse() {
        return response;
    }
}
