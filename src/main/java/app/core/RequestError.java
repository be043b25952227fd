package app.core;

/**
 * A failed request as the callbacks see it: the server's result code, the HTTP status and the message.
 */
public class RequestError {
    /** The server's result code, or -1. */
    public int code = -1;
    public int errorCode = -1;
    /** The HTTP status, or 0 when the request got no response. */
    public int statusCode;
    public CharSequence message;
    public Throwable cause;

    public RequestError() {
    }

    public RequestError(int code, CharSequence message) {
        this.code = code;
        this.errorCode = code;
        this.message = message;
    }

    /**
     * Wraps a throwable: a {@link CodedException} gives its code.
     */
    public static RequestError of(Throwable t) {
        RequestError error = new RequestError(t instanceof CodedException ? ((CodedException) t).getCode() : -1,
                t == null ? null : t.getMessage());
        error.cause = t;
        return error;
    }

    public static RequestError from(Throwable t) {
        return of(t);
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", statusCode=" + statusCode + ", message=" + message + "}";
    }
}
