package app.core;

import kotlin.text.StringsKt;

/**
 * Kotlin's string helpers in the form the compiled callers use (with the mask of defaulted arguments).
 */
public final class StringExt {

    private StringExt() {
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    public static Iterable<Character> asIterable(CharSequence text) {
        return StringsKt.asIterable(text);
    }
}
