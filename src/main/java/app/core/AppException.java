/*
 * A checked exception whose two constructors build it either empty or with a message and cause.
 */
package app.core;

public class AppException extends Exception {

    public AppException() {

    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
