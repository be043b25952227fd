/*
 * Caches Format instances by pattern, time zone and locale, and subclasses supply createFormat to
 * build a new one. Style-based lookups first turn a date style, time style and locale into a
 * pattern through getPatternForStyle. That pattern cache is static and shared by all subclasses,
 * while the format map read by getInstance belongs to each cache instance. Both maps use
 * putIfAbsent, so concurrent callers end up sharing the first value stored.
 */
package app.core;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

abstract class FormatCache<F extends Format> {

    static final int NO_STYLE = -1;

    private static final ConcurrentMap<CacheKey, String> PATTERN_CACHE =
            new ConcurrentHashMap<>(7);

    private final ConcurrentMap<CacheKey, F> formatCache =
            new ConcurrentHashMap<>(7);

    public F getDefaultFormat() {
        return getDateTimeFormat(DateFormat.SHORT, DateFormat.SHORT, TimeZone.getDefault(), Locale.getDefault());
    }

    /**
     * A null pattern is rejected, and a null zone or locale becomes the JVM default before the key
     * is built, so null and the default share one entry.
     */
    public F getInstance(String pattern, TimeZone timeZone, Locale locale) {
        if (pattern == null) {
            throw new NullPointerException("pattern must not be null");
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        CacheKey key = new CacheKey(pattern, timeZone, locale);
        F format = formatCache.get(key);
        if (format == null) {
            format = createFormat(pattern, timeZone, locale);
            // Two threads may both build a format; whichever stores first wins and the other drops
            // its copy, so every caller gets the same instance for a key.
            F previous = formatCache.putIfAbsent(key, format);
            if (previous != null) {
                format = previous;
            }
        }
        return format;
    }

    private F getFormatForStyles(Integer dateStyle, Integer timeStyle,
                                 TimeZone timeZone, Locale locale) {
        // The locale is defaulted here because it is part of the pattern key; the zone is
        // defaulted later, in getInstance.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return getInstance(getPatternForStyle(dateStyle, timeStyle, locale),
                timeZone, locale);
    }

    F getDateTimeFormat(int dateStyle, int timeStyle, TimeZone timeZone, Locale locale) {
        return getFormatForStyles(Integer.valueOf(dateStyle),
                Integer.valueOf(timeStyle), timeZone, locale);
    }

    F getDateFormat(int dateStyle, TimeZone timeZone, Locale locale) {
        return getFormatForStyles(Integer.valueOf(dateStyle),
                null, timeZone, locale);
    }

    F getTimeFormat(int timeStyle, TimeZone timeZone, Locale locale) {
        return getFormatForStyles(null,
                Integer.valueOf(timeStyle), timeZone, locale);
    }

    /**
     * A null dateStyle gives a time-only pattern, a null timeStyle a date-only pattern, and
     * otherwise a combined one. The three callers above always pass at least one style.
     */
    static String getPatternForStyle(Integer dateStyle, Integer timeStyle, Locale locale) {
        CacheKey key = new CacheKey(dateStyle, timeStyle, locale);

        String pattern = PATTERN_CACHE.get(key);
        if (pattern == null) {
            SimpleDateFormat  formatter;
            try {
                if (dateStyle == null) {
                    formatter = (SimpleDateFormat) DateFormat.getTimeInstance(
                            timeStyle.intValue(), locale);
                } else if (timeStyle == null) {
                    formatter = (SimpleDateFormat) DateFormat.getDateInstance(
                            dateStyle.intValue(), locale);
                } else {
                    formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(
                            dateStyle.intValue(), timeStyle.intValue(), locale);
                }
                pattern = formatter.toPattern();
                String previous = PATTERN_CACHE.putIfAbsent(key, pattern);
                if (previous != null) {
                    pattern = previous;
                }
            } catch (ClassCastException ex) {
                throw new IllegalArgumentException("No date time pattern for locale: " + locale);
            }
        }
        return pattern;
    }

    protected abstract F createFormat(String pattern, TimeZone timeZone, Locale locale);

    /**
     * Key over any argument list, compared element by element, so both the values and their order
     * must match.
     */
    static class CacheKey {

        private final Object[] keys;
        private int hashCodeValue;

        public CacheKey(Object... keys) {
            this.keys = keys;
        }

        @Override
        public boolean equals(Object obj) {
            return Arrays.equals(keys, ((CacheKey) obj).keys);
        }

        @Override
        public int hashCode() {
            // Zero means not yet computed, so a key whose real hash is zero is recomputed on each
            // call. Nulls are skipped; for keys ("a", "b") the hash is 0 * 7 + 97 = 97, then 97 *
            // 7 + 98 = 777.
            if (hashCodeValue == 0) {
                int result = 0;
                for (Object key : keys) {
                    if (key != null) {
                        result = result * 7 + key.hashCode();
                    }
                }
                hashCodeValue = result;
            }
            return hashCodeValue;
        }
    }
}
