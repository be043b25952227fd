package app.core;

/**
 * The same log as {@link Logger2}, under the name its other callers use; a single argument is the message.
 */
public final class Logger extends Logger2 {

    private Logger() {
    }

    public static void log(String msg) {
        log("Logger", msg);
    }

    /** A debug line, as Logger2.debug. */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
