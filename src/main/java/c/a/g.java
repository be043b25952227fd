package c.a;

/**
 * Thrown when a JSON text or value is not usable.
 */
public class g extends Exception {
    public g(String message) {
        super(message);
    }
}
