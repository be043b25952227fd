/*
 * Runs a task repeatedly on an executor until disposed. Each run resubmits itself and stores the
 * new Future, while dispose swaps both stored Futures for the shared DONE marker and cancels what
 * they held. The setters use compare-and-set loops, so a Future arriving after disposal is
 * cancelled at once instead of stored.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

final class ScheduledRunnable implements Disposable, Callable<Void> {

    final Runnable runnable;

    final AtomicReference<Future<?>> syncFuture = new AtomicReference<Future<?>>();

    final AtomicReference<Future<?>> asyncFuture = new AtomicReference<Future<?>>();

    final ExecutorService executor;

    Thread runner;

    static final FutureTask<Void> DONE = new FutureTask<Void>(Functions.EMPTY_RUNNABLE, null);

    ScheduledRunnable(Runnable runnable, ExecutorService executor) {
        this.runnable = runnable;
        this.executor = executor;
    }

    @Override
    public Void call() {
        return runTask();
    }

    public Void runTask() {
        // Remembered so that dispose and the setters, when called from this same thread, cancel
        // without interrupting it.
        runner = Thread.currentThread();

        try {
            runnable.run();
            // Resubmission happens only after a normal run. An exception from the task, or a
            // rejected submit, goes to RxJavaPlugins.onError and ends the cycle.
            setAsyncFuture(executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            runner = null;
            RxJavaPlugins.onError(ex);
        }
        return null;
    }

    @Override
    public void dispose() {
        Future<?> f = syncFuture.getAndSet(DONE);
        if (f != null && f != DONE) {
            f.cancel(runner != Thread.currentThread());
        }
        f = asyncFuture.getAndSet(DONE);
        if (f != null && f != DONE) {
            f.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        // Only the sync slot is checked, and dispose always sets it to DONE.
        return syncFuture.get() == DONE;
    }

    void setSyncFuture(Future<?> f) {
        for (;;) {
            Future<?> o = syncFuture.get();
            if (o == DONE) {
                f.cancel(runner != Thread.currentThread());
                break;
            }
            if (syncFuture.compareAndSet(o, f)) {
                break;
            }
        }
    }

    void setAsyncFuture(Future<?> f) {
        for (;;) {
            Future<?> o = asyncFuture.get();
            if (o == DONE) {
                f.cancel(runner != Thread.currentThread());
                break;
            }
            if (asyncFuture.compareAndSet(o, f)) {
                break;
            }
        }
    }
}
