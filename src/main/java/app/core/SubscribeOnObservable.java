/*
 * Wraps a CompletableSource, subscribes to it directly on the calling thread and relays completion
 * and errors to the downstream observer. The relaying observer also acts as the downstream's
 * Disposable. Disposing marks it disposed at once and runs the actual upstream dispose on the
 * given Scheduler. After that, completion is dropped and errors go to the global handler.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class SubscribeOnObservable extends Completable {
	final CompletableSource source;
    final Scheduler scheduler;

    public SubscribeOnObservable(CompletableSource source, Scheduler scheduler) {
		this.source = source;
        this.scheduler = scheduler;
	}

    @Override
    protected void subscribeActual(CompletableObserver s) {
        // The subscription itself happens on the caller's thread; only disposal uses the
        // scheduler.
        source.subscribe(new SubscribeOnObserver(s,scheduler));
    }
    static final class SubscribeOnObserver implements CompletableObserver, Disposable, Runnable {

        final CompletableObserver downstream;

        final Scheduler worker;
        Disposable upstream;

        /**
         * Volatile because dispose may be called on one thread while signals arrive on another.
         */
        volatile boolean disposed;

        SubscribeOnObserver(CompletableObserver downstream, Scheduler worker) {
            this.downstream = downstream;
            this.worker = worker;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, disposing the extra Disposable and keeping
            // the first.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // Passes itself downstream, so the downstream's dispose comes through dispose()
                // below.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            if (disposed) {
                return;
            }
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // After dispose, errors go to RxJavaPlugins.onError instead of downstream, and completion
            // is dropped.
            if (disposed) {
                RxJavaPlugins.onError(e);
                return;
            }
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // The flag is set before scheduling, so signals that arrive before run() executes are
            // already filtered.
            disposed = true;
            worker.scheduleDirect(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            upstream.dispose();
            // Replaces the reference with the DISPOSED marker after disposing it.
            upstream = DisposableHelper.DISPOSED;
        }
    }
}
