/*
 * Turns a title into a string whose plain order follows Chinese collation: each byte of the
 * collation key becomes two lowercase hex digits, and one shared collator serves all callers in
 * turn.
 */
package com.netease.util;

import android.content.Context;

import java.text.Collator;
import java.util.Locale;

/**
 * Makes the key a title sorts by: its Chinese collation key, as hex.
 */
public final class SortKeyHelper {
    private static final SortKeyHelper instance = new SortKeyHelper();
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    private SortKeyHelper() {
    }

    public static SortKeyHelper getInstance() {
        return instance;
    }

    public synchronized String getSortKey(Context context, String title) {
        if (title == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : collator.getCollationKey(title).toByteArray()) {
            // %02x writes a negative byte as its unsigned value, so -1 gives "ff" and 10 gives
            // "0a"; every byte takes exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
