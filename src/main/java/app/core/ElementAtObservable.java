/*
 * Builds a Maybe that emits the source element at the zero-based targetIndex. If the source
 * completes before reaching that index, the Maybe completes empty; errors are forwarded.
 * Subscribing wraps the downstream in ElementAtObserver, which counts elements and disposes the
 * source once it has the match.
 */
package app.core;

import io.reactivex.Maybe;
import io.reactivex.internal.operators.observable.ObservableElementAt;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.plugins.RxJavaPlugins;

public final class ElementAtObservable<T> extends Maybe<T> implements FuseToObservable<T> {
    final ObservableSource<T> source;
    final long targetIndex;

    public ElementAtObservable(ObservableSource<T> source, long targetIndex) {
        this.source = source;
        this.targetIndex = targetIndex;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> t) {
        source.subscribe(new ElementAtObserver<T>(t, targetIndex));
    }

    @Override
    public Observable<T> fuseToObservable() {
        // The fused form uses ObservableElementAt with no default value and errorOnFewer false, so
        // a short source also completes without an item.
        return RxJavaPlugins.onAssembly(new ObservableElementAt<T>(source, targetIndex, null, false));
    }

    static final class ElementAtObserver<T> implements Observer<T>, Disposable {
        final MaybeObserver<? super T> downstream;
        final long count;

        Disposable upstream;

        /**
         * Counts the elements already skipped, starting at 0.
         */
        long index;

        /**
         * Set on the first terminal signal. After that, onNext is ignored, later errors go to
         * RxJavaPlugins.onError, and a later completion is dropped.
         */
        boolean done;

        ElementAtObserver(MaybeObserver<? super T> actual, long index) {
            this.downstream = actual;
            this.count = index;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            long cur = index;

            // With targetIndex 2 and source a, b, c, index goes 0 and 1 for a and b, then c
            // matches at 2. A negative index never matches.
            if (cur == count) {
                done = true;
                // Upstream is disposed before onSuccess so that the source stops emitting.
                upstream.dispose();
                downstream.onSuccess(t);
                return;
            }

            index = cur + 1;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

    }
}
