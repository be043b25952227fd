package app.core;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DateFormatter {


    /**
     * <p>Gets the locale used by this date formatter.</p>
     *
     * @return this date formatter's locale
     */
    Locale getLocale();

    /**
     * <p>Gets the time zone used by this date formatter.</p>
     *
     * @return the time zone used by this date formatter
     */
    TimeZone getTimeZone();

    /**
     * <p>Gets the pattern used by this date formatter.</p>
     *
     * @return the pattern
     */
    String getPattern();

    /**
     * <p>Parses a string producing a {@link Date}.</p>
     *
     * @param str  the string to parse
     * @return the parsed date
     * @throws ParseException if the date cannot be parsed
     */
    Date parseDate(String str) throws ParseException;

    /**
     * <p>Parses a string producing a {@link Date}.</p>
     *
     * @param source  the string to parse
     * @param pos  the parse position
     * @return the parsed date
     */
    Date parseDate(String source, ParsePosition pos);

    /**
     * <p>Parses a string into the supplied {@link Calendar}.</p>
     *
     * @param source  the string to parse
     * @param pos  the parse position
     * @param calendar  the calendar to fill
     * @return whether parsing succeeded
     */
    boolean parse(String source, ParsePosition pos, Calendar calendar);

    /**
     * <p>Parses a string producing a <code>Date</code>.</p>
     *
     * @param source  the string to parse
     * @return the parsed date
     * @throws ParseException if the date cannot be parsed
     */
    Object parseObject(String source) throws ParseException;

    /**
     * <p>Parses a string producing a <code>Date</code>.</p>
     *
     * @param source  the string to parse
     * @param pos  the parse position
     * @return the parsed date
     */
    Object parseObject(String source, ParsePosition pos);

}
