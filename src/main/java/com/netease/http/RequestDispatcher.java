/*
 * Wraps a fixed-size ThreadPoolExecutor whose daemon threads are named name-1, name-2 and so on.
 * Tasks beyond the thread count wait in an unbounded queue.
 */
package com.netease.http;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A named pool of threads for network requests: corePoolSize threads (never more than maxPoolSize). */
public class RequestDispatcher {
    private final ThreadPoolExecutor executor;

    public RequestDispatcher(final String name, int corePoolSize, int maxPoolSize) {
        // Example: 4 and 2 give 2 threads, while 0 and 5 give 1, so the pool always has at least
        // one thread.
        int threads = Math.max(1, Math.min(corePoolSize, maxPoolSize));
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle threads, core ones included, end after 30 seconds, and the next submit starts them
        // again.
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> Future<T> submit(Callable<T> request) {
        return executor.submit(request);
    }
}
