package app.core;

/**
 * Thrown when the system gives no service under the name asked for.
 */
public class ServiceNotFoundException extends RuntimeException {

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
