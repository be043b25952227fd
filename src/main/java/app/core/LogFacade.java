/*
 * Static logging front that forwards each level to one LogDelegate set through setDelegate. While
 * no delegate is set, every call is dropped without output.
 */
package app.core;

public class LogFacade {
    @Nullable2
    private static LogDelegate delegate;

    public interface LogDelegate {
        void debug(@Nullable String str, @Nullable2 String str2);

        void error(@Nullable String str, @Nullable2 String str2);

        void info(@Nullable String str, @Nullable2 String str2);

        void verbose(@Nullable String str, @Nullable2 String str2);

        void warn(@Nullable String str, @Nullable2 String str2);
    }

    /**
     * debug, error and setDelegate are package-private, while info, warn and verbose are public.
     */
    static void setDelegate(@Nullable2 LogDelegate d) {
        delegate = d;
    }

    static void debug(@Nullable String tag, @Nullable2 String msg) {
        // Reads the field once into a local, so a concurrent setDelegate(null) between the check
        // and the call cannot cause a NullPointerException.
        LogDelegate delegateRef = delegate;
        if (delegateRef != null) {
            delegateRef.debug(tag, msg);
        }
    }

    public static void info(@Nullable String tag, @Nullable2 String msg) {
        LogDelegate delegateRef = delegate;
        if (delegateRef != null) {
            delegateRef.info(tag, msg);
        }
    }

    public static void warn(@Nullable String tag, @Nullable2 String msg) {
        LogDelegate delegateRef = delegate;
        if (delegateRef != null) {
            delegateRef.warn(tag, msg);
        }
    }

    static void error(@Nullable String tag, @Nullable2 String msg) {
        LogDelegate delegateRef = delegate;
        if (delegateRef != null) {
            delegateRef.error(tag, msg);
        }
    }

    public static void verbose(@Nullable String tag, @Nullable2 String msg) {
        LogDelegate delegateRef = delegate;
        if (delegateRef != null) {
            delegateRef.verbose(tag, msg);
        }
    }
}
