/*
 * A Completable that waits for a Single's value, maps it to a CompletableSource, then subscribes
 * to that source and relays its completion or error downstream. One inner observer serves as the
 * Single observer, the Completable observer and the downstream Disposable. It holds the current
 * upstream Disposable in its AtomicReference slot.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the element of a source into a CompletableSource and subscribes to it.
 *
 * @param <T> the source value type
 */
public final class FlatMapCompletable2<T> extends Completable {

    final SingleSource<T> source;

    final Function<? super T, ? extends CompletableSource> mapper;

    public FlatMapCompletable2(SingleSource<T> source,
                               Function<? super T, ? extends CompletableSource> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        // The downstream receives the disposable before the source is subscribed, so it can
        // dispose before any value arrives.
        FlatMapCompletableObserver<T> parent = new FlatMapCompletableObserver<T>(s, mapper);
        s.onSubscribe(parent);
        source.subscribe(parent);
    }

    static final class FlatMapCompletableObserver<T> extends AtomicReference<Disposable>
            implements CompletableObserver, Disposable, SingleObserver<T> {

        private static final long serialVersionUID = -2177128922851101253L;

        final CompletableObserver actual;

        final Function<? super T, ? extends CompletableSource> mapper;

        FlatMapCompletableObserver(CompletableObserver actual, Function<? super T, ? extends CompletableSource> mapper) {
            this.actual = actual;
            this.mapper = mapper;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // replace installs the mapped Completable's disposable without disposing the finished
            // Single's disposable. If this observer is already disposed, the new disposable is
            // disposed at once.
            DisposableHelper.replace(this, d);
        }

        @Override
        public void onSuccess(T value) {
            CompletableSource cs;

            try {
                // If the mapper throws or returns null, the chain ends through onError and nothing
                // is subscribed.
                cs = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                onError(ex);
                return;
            }

            // The mapped source is skipped if the downstream disposed while the mapper ran.
            if (!isDisposed()) {
                cs.subscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors from the Single and from the mapped Completable both reach the downstream
            // unchanged.
            actual.onError(e);
        }

        @Override
        public void onComplete() {
            actual.onComplete();
        }
    }
}
