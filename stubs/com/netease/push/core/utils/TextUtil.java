/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.utils;

public final class TextUtil {
    private TextUtil() {
    }

    /** null as "", anything else as it is. */
    public static String safeString(String s) {
        return s == null ? "" : s;
    }
}
