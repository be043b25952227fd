/*
 * Makes daemon threads named from a prefix and a running number, all with the same priority. The
 * class itself is the counter: it extends AtomicLong, so concurrent calls never get the same
 * number, and numbering starts at 1.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ThreadFactory implementation that creates named daemon threads with
 * the given priority and an atomic counter.
 */
public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {
    private static final long serialVersionUID = -7789753024099756196L;

    final String prefix;

    final int priority;

    final boolean useCustomThread;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public NamedThreadFactory(String prefix, int priority, boolean nonBlocking) {
        this.prefix = prefix;
        this.priority = priority;
        this.useCustomThread = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable r) {
        // For example, prefix "io" gives io-1, io-2 and so on.
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        if (useCustomThread) {
            // NamedThread differs from a plain thread only in carrying the NonBlockingMarker type.
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        // Daemon threads do not keep the JVM alive.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + prefix + "]";
    }

    static final class NamedThread extends Thread implements NonBlockingMarker {
        NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
