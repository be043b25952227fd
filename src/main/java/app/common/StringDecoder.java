package app.common;

/**
 * Holds the place of the app's hidden strings. It decodes nothing: every call gives the empty string.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes) {
        return "";
    }
}
