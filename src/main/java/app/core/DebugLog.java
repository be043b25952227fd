/*
 * Static switchable logger. While enabled, each info or error message goes to Android logcat and
 * is also appended to one in-memory buffer. getLogText returns that buffer with one message per
 * line. Nothing is logged until enable() is called.
 */
package app.core;

public class DebugLog {
    private static final String TAG = ByteStringDecoder.decode(new byte[]{});
    private static boolean enabled = false;
    private @NonNull2 static StringBuilder logBuffer = new StringBuilder();

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void info(String s) {
        if (enabled) {
            android.util.Log.i(ByteStringDecoder.decode(new byte[]{}), s);
            // Each message is prefixed with "|", so getLogText output begins with a line break.
            // Any "|" inside a message also becomes a line break.
            logBuffer.append("|").append(s);
        }
    }

    public static void error(String s) {
        if (enabled) {
            android.util.Log.e(ByteStringDecoder.decode(new byte[]{}), s);
            logBuffer.append("|").append(s);
        }
    }

    /**
     * The buffer otherwise grows without limit, and disable() does not clear it.
     */
    public static void clearBuffer() {
        logBuffer.setLength(0);
    }

    public static String getLogText() {
        return logBuffer.toString().replace("|", "\n");
    }
}
