package app.core;

/** Logs when the process runs more threads than the download engine expects. */
public class ThreadMonitor {
    static final int THREAD_LIMIT = 100;

    public static void check() {
        int threads = Thread.activeCount();
        if (threads > THREAD_LIMIT) {
            Logger5.error("ThreadMonitor", "threads: " + threads);
        }
    }
}
