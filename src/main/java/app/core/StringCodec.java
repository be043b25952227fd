package app.core;

/**
 * Holds the place of the app's hidden strings. It decodes nothing: every call gives the empty string.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(byte[] bytes) {
        return "";
    }
}
