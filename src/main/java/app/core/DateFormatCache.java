/*
 * Hands out SimpleDateFormat instances by pattern and computes a TimeDifference between a past
 * epoch and now. Only patterns in the static pattern set are stored in the static format map, so
 * those are built once and shared by every caller. setCachedPatterns resets both collections
 * together.
 */
package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class DateFormatCache {

    @NotNull
    private static final Map<String, DateFormat> FORMAT_CACHE = new HashMap<>();
    @NotNull
    private static final HashSet<String> CACHED_PATTERNS = new HashSet<>();

    static {
        CACHED_PATTERNS.add("yyyy-MM-dd HH:mm:ss");
        CACHED_PATTERNS.add("HH:mm:ss");
    }

    public static void setCachedPatterns(@NotNull Collection<String> cachedPatterns) {
        // Clearing the format map as well drops formats for patterns that are no longer listed;
        // without it they would still be served from FORMAT_CACHE.
        CACHED_PATTERNS.clear();
        FORMAT_CACHE.clear();
        CACHED_PATTERNS.addAll(cachedPatterns);
    }

    @Nullable
    public static DateFormat getDateFormat(@NotNull String pattern) {
        DateFormat format = FORMAT_CACHE.get(pattern);
        if (null == format) {
            format = new SimpleDateFormat(pattern);
            // Patterns outside the set get a fresh instance on every call; for example, "dd/MM" is
            // never stored.
            if (CACHED_PATTERNS.contains(pattern)) {
                FORMAT_CACHE.put(pattern, format);
            }
        }
        return format;
    }

    public static TimeDifference getRelativeTime(long epoch) {
        TimeDifference result;
        Calendar now = Calendar.getInstance();
        // An epoch at or after the current time gives a zero difference rather than a negative
        // one.
        if (now.getTimeInMillis() - epoch <= 0) {
            result = new TimeDifference(0);
        } else {
            // today must be built before the shared Calendar is moved to the epoch on the next
            // line.
            TimeDifference today = new TimeDifference(now);
            now.setTimeInMillis(epoch);
            result = new TimeDifference(now);
            result.subtract(today);
        }
        return result;
    }

}
