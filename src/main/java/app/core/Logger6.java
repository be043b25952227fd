package app.core;

/**
 * A log sink: lines by level and tag, events by tag, flushed and closed on demand.
 */
public interface Logger6 {
    void log(int level, String tag, String msg);

    void event(String tag, String log);

    void flush();

    void teardown();
}
