package app.core;

/**
 * Thrown when a barcode's error correction cannot repair the code words it read.
 */
public final class DecodeException extends Exception {

    private DecodeException() {
    }

    public static DecodeException create() {
        return new DecodeException();
    }
}
