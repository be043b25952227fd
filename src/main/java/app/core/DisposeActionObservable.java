/*
 * Wraps an observable so that disposing a subscription first runs a given action and then disposes
 * the upstream. Each subscriber gets its own DisposeActionObserver, which forwards every event
 * unchanged. It hands itself, not the upstream disposable, to the downstream, so every dispose
 * request passes through it. Completion or error alone does not run the action.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposeActionObservable<T> extends Observable<T> {

    final ObservableSource<T> source;

    final Action onDispose;

    public DisposeActionObservable(ObservableSource<T> source, Action onDispose) {
        this.source = source;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer3) {
        source.subscribe( new DisposeActionObserver<T>(observer3, onDispose));
    }
    /**
     * The atomic reference holds the pending action; clearing it on dispose lets it run at most
     * once.
     */
    static final class DisposeActionObserver<T>
            extends AtomicReference<Action> implements Disposable, Observer<T> {

        /**
         * SerialID for Serializable
         */
        private static final long serialVersionUID = -8583764624474935784L;

        final Observer<? super T> downstream;

        Disposable upstream;

        /**
         * Constructor
         *
         * @param downstream  the observer receiving the events
         * @param onDispose   The action that have to be executed on dispose
         */
        DisposeActionObserver(Observer<? super T> downstream, Action onDispose) {
            super();
            this.downstream = downstream;
            lazySet(onDispose);
        }

        @Override
        public void dispose() {
            // getAndSet(null) lets only the first of several, possibly concurrent, dispose calls
            // run the action and dispose upstream; later calls see null and do nothing.
            Action a = getAndSet(null);
            if (a != null) {
                try {
                    a.run();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown; others go to the global RxJava error handler, and
                    // upstream is still disposed afterwards.
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(ex);
                }

                upstream.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so upstream is assigned once.
            if (DisposableHelper.validate(upstream,d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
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

    }
}
