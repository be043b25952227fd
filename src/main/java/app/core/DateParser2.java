/*
 * Converts an HTTP date value to epoch milliseconds.
 */
package app.core;

import org.apache.http.client.utils.DateUtils;

import java.util.Date;

/** Reads an HTTP date (Expires, Last-Modified) as milliseconds. */
public class DateParser2 {
    public static long parse(String value) {
        Date date = value == null ? null : DateUtils.parseDate(value);
        // A null or unreadable value throws rather than giving a default, so callers must catch
        // it.
        if (date == null) {
            throw new IllegalArgumentException("not an HTTP date: " + value);
        }
        return date.getTime();
    }
}
