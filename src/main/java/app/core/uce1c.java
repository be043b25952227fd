package app.core;

/**
 * Holds the place of hidden strings, as {@link ByteStringDecoder} does. It decodes nothing: every
 * call gives the empty string.
 */
public final class uce1c {
    private uce1c() {
    }

    public static String 뒯(byte[] bytes) {
        return "";
    }
}
