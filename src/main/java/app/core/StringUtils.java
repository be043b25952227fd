/*
 * Static helpers that treat null as empty or as a non-match instead of throwing.
 */
package app.core;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * False when either argument is null, so a null prefix never matches.
     */
    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    /** Null-safe trim: null stays null. */
    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /** Trimmed text, with null as the empty string. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Only null or zero length picks the default; whitespace such as "  " is returned as it is.
     */
    public static String defaultIfEmpty(String text, String defaultValue) {
        return isEmpty(text) ? defaultValue : text;
    }
}
