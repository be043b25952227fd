package app.core;

/**
 * Null-safe checks on character sequences.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * The first character, or 0 for a null or empty sequence.
     */
    public static char firstChar(CharSequence s) {
        return isEmpty(s) ? 0 : s.charAt(0);
    }
}
