/*
 * Operator that subscribes to its source on a given scheduler's thread instead of the caller's.
 * Items, errors and completion pass to the downstream observer as the source emits them. The
 * observer holds two disposables, the scheduled task in itself and the source's upstream in
 * otherDisposable, and dispose cancels both.
 */
package app.core;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscribeOn<T> extends AbstractObservable<T, T> {
    final Scheduler scheduler;

    public SubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> s) {
        final SubscribeObserver<T> parent = new SubscribeObserver<>(s);
        // onSubscribe goes out before scheduling, so the downstream can dispose before the source
        // is subscribed. replaceDisposable's setOnce then disposes the scheduled task at once.
        s.onSubscribe(parent);

        // The source is subscribed only when the scheduler runs SubscribeTask, on that scheduler's
        // thread.
        parent.replaceDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    static final class SubscribeObserver<T>
            extends AtomicReference<Disposable>
            implements Observer<T>, Disposable {

        private static final long serialVersionUID = 8094547886072529208L;

        final Observer<? super T> downstream;

        final AtomicReference<Disposable> otherDisposable;

        SubscribeObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.otherDisposable = new AtomicReference<Disposable>();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(otherDisposable, d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(otherDisposable);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Reads only the task reference; dispose marks it disposed along with the upstream.
            return DisposableHelper.isDisposed(get());
        }

        void replaceDisposable(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }
    }

    /**
     * Non-static so that run can reach the outer operator's source field.
     */
    final class SubscribeTask implements Runnable {
        private final SubscribeObserver<T> parent;

        SubscribeTask(SubscribeObserver<T> parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            source.subscribe(parent);
        }
    }
}
