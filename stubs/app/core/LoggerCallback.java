/* Stand-in for the Xiaomi push SDK client, which cannot be had here; the app names its pieces in app.core. */
package app.core;

/** Where the SDK writes its log. */
public interface LoggerCallback {
    void log(String message, Throwable error);

    void debug(String message);

    void info(String message);
}
