package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DateFormatter2 {
    String format(long millis);
    <B extends Appendable> B format(long millis, B buf);
    String format(Date date);
    <B extends Appendable> B format(Date date, B buf);
    String format(Calendar calendar);
    <B extends Appendable> B format(Calendar calendar, B buf);
    String getPattern();
    TimeZone getTimeZone();
    Locale getLocale();
}
