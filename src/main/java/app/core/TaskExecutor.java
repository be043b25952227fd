package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides one process-wide thread pool, created on first use with poolSize threads. New tasks
 * wait in an OfferFirstQueue when all threads are busy.
 */
public class TaskExecutor {
    protected static int poolSize = 3;
    private static volatile ExecutorService executor = null;


    protected TaskExecutor() {
    }

    public static ExecutorService getExecutor() {
            // Double-checked locking on the volatile field creates the pool once even under
            // concurrent first calls. poolSize is read only at that moment, so later changes to it
            // have no effect.
            if (executor == null) {
                synchronized (TaskExecutor.class) {
                    if (executor == null) {
                        // The core and maximum sizes are equal and the queue is unbounded, so the
                        // pool never grows beyond poolSize threads and the 60-second keep-alive
                        // does not apply to them.
                        executor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS, new OfferFirstQueue());
                    }
                }
            }

        return executor;
    }

    public void shutdown() {
        // Stops the shared pool for every caller, because executor is static even though this is
        // an instance method.
        if (executor != null) {
            executor.shutdown();
        }
    }

    // Work queue that inserts new tasks at the head, so the most recently submitted task runs first.
    static class OfferFirstQueue extends LinkedBlockingDeque {
        private static final long serialVersion = 407869453026612142L;

        private OfferFirstQueue() {
        }

        @Override
        public boolean offer(Object e) {
            // ThreadPoolExecutor queues work through offer, so routing it to offerFirst is what
            // makes queued tasks run newest-first.
            return offerFirstTask((Runnable) e);
        }

        @Override
        public Object remove() {
            return takeFirstTask();
        }

        public boolean offerFirstTask(Runnable runnable) {
            return super.offerFirst(runnable);
        }

        public Runnable takeFirstTask() {
            return (Runnable) super.removeFirst();
        }
    }
}
