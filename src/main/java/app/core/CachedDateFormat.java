package app.core;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 基于 {@link DatePrinter} 和 {@link DateParser} 的日期格式化与解析实现,
 * 实例通过 {@link FormatCache} 缓存获取.
 */
public class CachedDateFormat extends Format implements DateFormatter, DateFormatter2 {

    private static final long VERSION = 2L;



    /**
     * 完整的日期样式
     */
    public static final int FULL = 0;
    /**
     * 长样式
     */
    public static final int LONG = 1;
    /**
     * 中样式
     */
    public static final int MEDIUM = 2;
    /**
     * 短样式.
     */
    public static final int SHORT = 3;

    //-----------------------------------------------------------------------
    /**
     * 获取日期格式的默认实例.
     * @return 日期格式的默认实例.
     */
    public static CachedDateFormat getInstance() {
        return CACHE.getDefaultFormat();
    }

    /**
     * 获取指定模式的实例.
     *
     * @param pattern  格式模式
     * @return 对应的格式化实例
     */
    public static CachedDateFormat getInstance(final String pattern) {
        return CACHE.getInstance(pattern, null, null);
    }

    /**
     * 获取指定模式和时区的实例.
     *
     * @param pattern  格式模式
     * @param timeZone 时区
     * @return 对应的格式化实例
     */
    public static CachedDateFormat getInstance(final String pattern, final TimeZone timeZone) {
        return CACHE.getInstance(pattern, timeZone, null);
    }

    /**
     * 获取指定模式和区域设置的实例.
     *
     * @param pattern  格式模式
     * @param locale 区域设置
     * @return 对应的格式化实例
     */
    public static CachedDateFormat getInstance(final String pattern, final Locale locale) {
        return CACHE.getInstance(pattern, null, locale);
    }

    /**
     * 获取指定模式、时区和区域设置的实例.
     *
     * @param pattern  格式模式
     * @param timeZone 时区
     * @param locale 区域设置
     * @return 对应的格式化实例
     */
    public static CachedDateFormat getInstance(final String pattern, final TimeZone timeZone, final Locale locale) {
        return CACHE.getInstance(pattern, timeZone, locale);
    }

    //-----------------------------------------------------------------------
    /**
     * 获取指定样式的日期格式化程序.
     * @param style date format style: FULL, LONG, MEDIUM, or SHORT
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateInstance(final int style) {
        return CACHE.getDateFormat(style, null, null);
    }

    /**
     * 获取指定样式的日期格式化程序.
     * @param style date format style: FULL, LONG, MEDIUM, or SHORT
     * @param locale 所需的区域设置
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateInstance(final int style, final Locale locale) {
        return CACHE.getDateFormat(style, null, locale);
    }

    /**
     * 获取指定样式的日期格式化程序.
     * @param style date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateInstance(final int style, final TimeZone timeZone) {
        return CACHE.getDateFormat(style, timeZone, null);
    }

    /**
     * 获取指定样式的日期格式化程序.
     * @param style date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @param locale 所需的区域设置
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateInstance(final int style, final TimeZone timeZone, final Locale locale) {
        return CACHE.getDateFormat(style, timeZone, locale);
    }

    //-----------------------------------------------------------------------
    /**
     * 获取指定样式的时间格式化程序.
     * @param style time format style: FULL, LONG, MEDIUM, or SHORT
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getTimeInstance(final int style) {
        return CACHE.getTimeFormat(style, null, null);
    }

    /**
     * 获取指定样式的时间格式化程序.
     * @param style time format style: FULL, LONG, MEDIUM, or SHORT
     * @param locale 所需的区域设置
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getTimeInstance(final int style, final Locale locale) {
        return CACHE.getTimeFormat(style, null, locale);
    }

    /**
     * 获取指定样式的时间格式化程序.
     * @param style time format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getTimeInstance(final int style, final TimeZone timeZone) {
        return CACHE.getTimeFormat(style, timeZone, null);
    }

    /**
     * 获取指定样式的时间格式化程序.
     * @param style time format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @param locale 所需的区域设置
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getTimeInstance(final int style, final TimeZone timeZone, final Locale locale) {
        return CACHE.getTimeFormat(style, timeZone, locale);
    }

    //-----------------------------------------------------------------------
    /**
     * 获取日期时间格式化程序.
     * @param dateStyle date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeStyle time format style: FULL, LONG, MEDIUM, or SHORT
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateTimeInstance(
            final int dateStyle, final int timeStyle) {
        return CACHE.getDateTimeFormat(dateStyle, timeStyle, null, null);
    }

    /**
     * 获取日期时间格式化程序.
     * @param dateStyle date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeStyle time format style: FULL, LONG, MEDIUM, or SHORT
     * @param locale 所需的区域设置.
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateTimeInstance(
            final int dateStyle, final int timeStyle, final Locale locale) {
        return CACHE.getDateTimeFormat(dateStyle, timeStyle, null, locale);
    }

    /**
     * 获取日期时间格式化程序.
     *
     * @param dateStyle date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeStyle time format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateTimeInstance(
            final int dateStyle, final int timeStyle, final TimeZone timeZone) {
        return getDateTimeInstance(dateStyle, timeStyle, timeZone, null);
    }

    /**
     * 获取日期时间格式化程序.
     *
     * @param dateStyle date format style: FULL, LONG, MEDIUM, or SHORT
     * @param timeStyle 时间格式样式: FULL, LONG, MEDIUM, or SHORT
     * @param timeZone 时区
     * @param locale 所需的区域设置.
     * @return 对应的格式化程序
     */
    public static CachedDateFormat getDateTimeInstance(
            final int dateStyle, final int timeStyle, final TimeZone timeZone, final Locale locale) {
        return CACHE.getDateTimeFormat(dateStyle, timeStyle, timeZone, locale);
    }

    // Constructor
    //-----------------------------------------------------------------------
    /**
     * @param pattern  格式模式
     * @param timeZone 时区
     * @param locale 区域设置
     */
    protected CachedDateFormat(final String pattern, final TimeZone timeZone, final Locale locale) {
        this(pattern, timeZone, locale, null);
    }

    /**
     * @param pattern  格式模式
     * @param timeZone 时区
     * @param locale 区域设置
     * @param centuryStart 传给解析器的起始日期
     */
    protected CachedDateFormat(final String pattern, final TimeZone timeZone, final Locale locale, final Date centuryStart) {
        printer = new DatePrinter(pattern, timeZone, locale);
        parser = new DateParser(pattern, timeZone, locale, centuryStart);
    }

    // Format methods
    //-----------------------------------------------------------------------
    /**
     * @param obj  the object to format
     * @param toAppendTo  the buffer to append to
     * @param pos  the position - ignored
     * @return the buffer passed in
     */
    @Override
    public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos) {
        toAppendTo.append(printer.format(obj));
        return toAppendTo;
    }

    @Override
    public String format3(final long millis) {
        return printer.format3(millis);
    }

    @Override
    public String format5(final Date date) {
        return printer.format5(date);
    }

    @Override
    public String format7(final Calendar calendar) {
        return printer.format7(calendar);
    }

    @Override
    public <B extends Appendable> B format2(final long millis, final B buf) {
        return printer.format2(millis, buf);
    }

    @Override
    public <B extends Appendable> B format4(final Date date, final B buf) {
        return printer.format4(date, buf);
    }

    @Override
    public <B extends Appendable> B format6(final Calendar calendar, final B buf) {
        return printer.format6(calendar, buf);
    }


    @Override
    public Date parseDate(final String source) throws ParseException{
        return parser.parseDate(source);
    }

    /**
     * @param source 要解析的字符串
     * @param pos 解析位置
     * @return 解析得到的日期
     */
    @Override
    public Date parseDate( final String source, final ParsePosition pos){
        return parser.parseDate(source, pos);
    }

    /**
     * @param source 要解析的字符串
     * @param pos 解析位置
     * @param calendar 接收解析结果的日历
     * @return 解析器的结果
     */
    @Override
    public boolean parseDateInto(final String source, final ParsePosition pos, final Calendar calendar){
        return parser.parseDateInto(source, pos, calendar);
    }

    /**
     * @param source  the text to parse
     * @param pos  解析位置
     * @return 解析器的结果
     */
    @Override
    public Object parseObject(final String source, final ParsePosition pos) {
        return parser.parseObject(source, pos);
    }

    // Accessors
    //-----------------------------------------------------------------------
    /**
     * @return the pattern
     */
    @Override
    public String getPattern() {
        return printer.getPattern();
    }

    /**
     * @return the time zone
     */
    @Override
    public TimeZone getTimeZone() {
        return printer.getTimeZone();
    }

    /**
     * @return the locale
     */
    @Override
    public Locale getLocale() {
        return printer.getLocale();
    }

    /**
     * @return 格式化结果的最大长度估计
     */
    public int getMaxLengthEstimate() {
        return printer.getMaxLengthEstimate();
    }

    // Basics
    //-----------------------------------------------------------------------
    /**
     * @param obj  the object to compare to
     * @return {@code true} if equal
     */
    @Override
    public boolean equals(final Object obj) {
        if (! (obj instanceof CachedDateFormat)) {
            return false;
        }
        final CachedDateFormat other = (CachedDateFormat) obj;
        return printer.equals(other.printer);
    }

    /**
     * @return a hashcode compatible with equals
     */
    @Override
    public int hashCode() {
        return printer.hashCode();
    }

    /**
     * @return a debugging string
     */
    @Override
    public String toString() {
        return "FastDateFormat[" + printer.getPattern() + "," + printer.getLocale() + "," + printer.getTimeZone().getID() + "]";
    }

    private final DatePrinter printer;
    private final DateParser parser;

    private static final FormatCache<CachedDateFormat> CACHE =  new FormatCache() {
        @Override
        protected Format createFormat(final String pattern, final TimeZone timeZone, final Locale locale) {
            return createCachedFormat(pattern, timeZone, locale);
        }

        protected CachedDateFormat createCachedFormat(final String pattern, final TimeZone timeZone, final Locale locale) {
            return new CachedDateFormat(pattern, timeZone, locale);
        }
    };

}
