/*
 * Checks strings against three precompiled regular expressions and a length rule. Each pattern
 * check returns false for null or empty input first. It then uses matches(), so the whole string
 * must fit the pattern and a matching substring is not enough.
 */
package app.core;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则匹配工具
 */
public class StringValidator {

    public static final String[] mailSuffixes = {"", "", "", "", "",
            "", "", "", "", "", ""};
    private static final Pattern secondaryPattern = Pattern.compile("");
    private static final Pattern primaryPattern = Pattern.compile("");
    private static final Pattern standalonePattern = Pattern.compile("");

    /**
     * Returns 1 when primaryPattern accepts the input and 0 otherwise, including for null or empty
     * input.
     */
    public static int classify(@Nullable String input) {
        if (matchesPattern2(input)) return 1;
        return 0;
    }

    /**
     * Accepts the string if either secondaryPattern or primaryPattern matches all of it.
     */
    public static boolean isValid(@Nullable String s) {
        return matchesSecondary(s) || matchesPattern2(s);
    }

    /**
     * Counts characters: "abcde" gives false and "abcdef" gives true.
     */
    public static boolean isLongEnough(@Nullable String s) {
        if (TextUtils.isEmpty(s)) return false;
        return s.length() >= 6;
    }

    public static boolean isNonEmpty(@Nullable String s) {
        if (TextUtils.isEmpty(s)) return false;
        return s.length() > 0;
    }

    private static boolean matchesSecondary(@Nullable String s) {
        if (TextUtils.isEmpty(s)) return false;
        return secondaryPattern.matcher(s).matches();
    }

    public static boolean matchesPattern2(@Nullable String s) {
        if (TextUtils.isEmpty(s)) return false;
        return primaryPattern.matcher(s).matches();
    }

    public static boolean matchesStandalone(@Nullable String s) {
        if (TextUtils.isEmpty(s)) return false;
        return standalonePattern.matcher(s).matches();
    }
}
