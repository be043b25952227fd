package app.core;

/**
 * Base of the app's unchecked exceptions: a message and, where given, the server's code.
 */
public class BaseException extends RuntimeException {
    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(int code, String message) {
        super(message);
    }
}
