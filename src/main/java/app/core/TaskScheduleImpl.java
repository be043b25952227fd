package app.core;

/**
 * Holds the place of hidden strings, as {@link ByteStringDecoder} does. It decodes nothing: every
 * call gives the empty string.
 */
public final class TaskScheduleImpl {
    private TaskScheduleImpl() {
    }

    public static String decode(byte[] bytes) {
        return "";
    }
}
