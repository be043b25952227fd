/*
 * Subscribes to a source Single on a Scheduler thread. The source's success or error goes straight
 * to the observer, on whatever thread the source signals from. The inner observer is the Runnable
 * the scheduler runs, the downstream's Disposable, and the holder of the source's own Disposable.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleObserver;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends Single<T> {

    final SingleSource<? extends T> source;

    final Scheduler scheduler;

    public SingleSubscribeOn(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        // The downstream gets its disposable before scheduling, so it can cancel the task before
        // it starts.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // The scheduled task's disposable goes into container, so dispose can cancel a task that
        // has not yet run.
        parent.container.add(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements Disposable, SingleObserver<T>, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        final SingleObserver<? super T> downstream;

        final CompositeDisposable container;

        final SingleSource<? extends T> source;

        SubscribeOnObserver(SingleObserver<? super T> actual, SingleSource<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.container = new CompositeDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // set stores the source's disposable. If this observer was already disposed, the new
            // disposable is disposed at once.
            DisposableHelper.set(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Disposes both the source subscription and the scheduled task, covering a dispose
            // that comes either before or after run.
            DisposableHelper.dispose(this);
            container.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            source.subscribe(this);
        }
    }
}
