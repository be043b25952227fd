package app.core;

/**
 * The app's log calls under their short names; each goes to {@link Logger3} and its level filter.
 */
public class Logger2 extends Logger3 {

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
