package app.shared;

/**
 * Holds the place of the app's hidden strings. It decodes nothing: every call gives the empty string.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decode(byte[] bytes) {
        return "";
    }
}
