/*
 * Adapts an ObservableSource into a Completable. Each subscription wraps the CompletableObserver
 * in a CreateEmitter, which passes the upstream Disposable down, completes on the first element or
 * on upstream completion, and forwards errors. load offers the same source as an Observable with
 * its elements dropped, passed through the RxJavaPlugins assembly hook.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.ObservableIgnoreElements;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Turns an ObservableSource into a Completable whose downstream never sees elements, only completion
 * or error.
 */
public final class CreateObservable<T> extends Completable implements Loader2<T> {
    /**
     * The source is subscribed anew each time subscribeActual runs.
     */
    final ObservableSource<T> source;

    public CreateObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // A fresh emitter per subscriber keeps each subscriber's upstream and disposal state
        // separate.
        source.subscribe(new CreateObservable.CreateEmitter<>(observer));
    }

    @Override
    public Observable<T> load() {
        return RxJavaPlugins.onAssembly(new ObservableIgnoreElements(source));
    }

    static final class CreateEmitter<T>
            implements Disposable, Observer<T> {

        Disposable upstream;

        final CompletableObserver emitter;

        CreateEmitter(CompletableObserver observer) {
            this.emitter = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe by disposing the new Disposable and reporting
            // a protocol violation, so only the first upstream is kept and handed down once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                emitter.onSubscribe(this);
            }
        }

        // The first element already completes the downstream.
        @Override
        public void onNext(T t) {
            // With two elements, the first completes the downstream and the second returns here,
            // so onNext signals completion at most once.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }
            // After the first element upstream is disposed and isDisposed reports true.
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onError(e);
        }

        @Override
        public void onComplete() {
            // Returns early when an element already completed the downstream, so upstream
            // completion is not signalled a second time.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }
            this.upstream = DisposableHelper.DISPOSED;
            this.emitter.onComplete();
        }

        @Override
        public boolean isDisposed() {
            // Delegates to the current upstream; once it is replaced by the DISPOSED marker, this
            // returns true.
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            // The upstream is disposed before the marker is set, and the marker then makes onNext
            // and onComplete return early.
            this.upstream.dispose();
            this.upstream = DisposableHelper.DISPOSED;
        }
    }
}
