/*
 * Writes log lines under the tag "HMSAgent". Each line starts with a short chain of caller frames
 * and the caller's method name. A listener installed with setLogger receives every line; while
 * none is set, lines go to android.util.Log at the matching level. The listener is one static
 * field shared by all threads.
 */
package app.core;

import android.util.Log;

public final class HmsAgentLog {
    /**
     * This is the index of the innermost frame reported, and its method name ends the prefix.
     */
    private static final int STACK_DEPTH = 4;
    /**
     * This many extra frames above STACK_DEPTH are also reported, so at most three frames appear
     * in the chain.
     */
    private static final int ROOT_DEPTH = 2;

    private static LogListener logger;

    public interface LogListener {
        void verbose(String tag, String msg);

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);
    }

    public static void setLogger(LogListener logger) {
        HmsAgentLog.logger = logger;
    }

    public static void debug(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        // The listener is read once into a local, so a concurrent setLogger(null) cannot clear it
        // between the null check and the call.
        LogListener listener = logger;
        if (listener != null)
            listener.debug("HMSAgent", sb.toString());
        else
            Log.d("HMSAgent", sb.toString());
    }

    public static void verbose(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        LogListener listener = logger;
        if (listener != null)
            listener.verbose("HMSAgent", sb.toString());
        else
            Log.v("HMSAgent", sb.toString());
    }

    public static void info(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        LogListener listener = logger;
        if (listener != null)
            listener.info("HMSAgent", sb.toString());
        else
            Log.i("HMSAgent", sb.toString());
    }

    public static void warn(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        LogListener listener = logger;
        if (listener != null)
            listener.warn("HMSAgent", sb.toString());
        else
            Log.w("HMSAgent", sb.toString());
    }

    public static void error(String msg) {
        StringBuilder sb = new StringBuilder();
        appendCallerInfo(sb);
        sb.append(msg);
        LogListener listener = logger;
        if (listener != null)
            listener.error("HMSAgent", sb.toString());
        else
            Log.e("HMSAgent", sb.toString());
    }

    // Prefixes the message with the caller chain (file(line)->...) and the calling method name.
    private static void appendCallerInfo(StringBuilder sb) {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        // With STACK_DEPTH frames or fewer, only the newline is appended.
        if (stacks != null && stacks.length > STACK_DEPTH) {
            // The loop walks from the outermost reported frame down to STACK_DEPTH, so the chain
            // reads from outer to inner. With 10 frames, i runs 6, 5, 4; with exactly 5 frames,
            // only index 4 is printed.
            for (int i = Math.min(stacks.length - 1, ROOT_DEPTH + STACK_DEPTH); i >= STACK_DEPTH; i--) {
                if (stacks[i] == null)
                    continue;
                String fileName = stacks[i].getFileName();
                if (fileName != null) {
                    // Everything from the first dot is dropped, so "Foo.java" becomes "Foo". A
                    // name that starts with a dot or has no dot is kept whole, and a null name
                    // prints as "null".
                    int len = fileName.indexOf('.');
                    if (len > 0) {
                        fileName = fileName.substring(0, len);
                    }
                }
                sb.append(fileName)
                        .append('(')
                        .append(stacks[i].getLineNumber())
                        .append(")")
                        .append("->");
            }
            sb.append(stacks[STACK_DEPTH].getMethodName());
        }
        // The newline puts the message itself on the line after the caller prefix.
        sb.append('\n');
    }
}
