package app.core;

/**
 * Thrown when compressed data cannot be decoded.
 */
public class CorruptDataException extends Exception {

    public CorruptDataException() {
    }

    public CorruptDataException(String message) {
        super(message);
    }
}
