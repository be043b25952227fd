/*
 * A Completable that subscribes to its source on the given Scheduler and passes completion and
 * errors straight to the observer. Each subscription creates one SubscribeOnObserver, which is
 * both the scheduled Runnable and the source's observer. Disposing it cancels the source
 * subscription and the scheduled task.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Scheduler;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn extends Completable {
    final CompletableSource source;
    final Scheduler scheduler;

    public ObservableSubscribeOn(CompletableSource completableSource, Scheduler scheduling) {
        this.source = completableSource;
        this.scheduler = scheduling;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        SubscribeOnObserver parent = new SubscribeOnObserver(observer, this.source);
        // The observer gets its Disposable before scheduling, so it can dispose before the source
        // is subscribed.
        observer.onSubscribe(parent);
        Disposable d = this.scheduler.scheduleDirect(parent);
        // Keeps the scheduled task so dispose can cancel it if it has not run yet.
        parent.task.replace(d);
    }

    static final class SubscribeOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
        private static final long serialVersionUID = 7000911171163930287L;
        final CompletableObserver upstream;
        final CompletableSource source;
        final SequentialDisposable task;

        SubscribeOnObserver(CompletableObserver upstream, CompletableSource source) {
            this.upstream = upstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void run() {
            source.subscribe(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.set disposes d at once if this observer was already disposed.
            DisposableHelper.set(this, d);
        }

        @Override
        public void onError(Throwable e) {
            this.upstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.upstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            this.task.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Checks only the source's Disposable slot, which dispose sets to the disposed marker.
            return DisposableHelper.isDisposed(get());
        }
    }
}
