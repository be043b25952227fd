/*
 * A Runnable that gives the running thread a formatted name while execute() runs.
 */
package app.core;

public abstract class NamedRunnable implements Runnable {
    protected final String threadName;

    public NamedRunnable(String name, Object... args) {
        this.threadName = HostAddresses.format(name, args);
    }

    @Override
    public final void run() {
        // The previous name is restored in finally, so a pooled thread gets it back even when
        // execute throws.
        String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    protected abstract void execute();
}
