/*
 * Turns a source into an Observable that relays only its subscription, error and completion
 * signals and drops every item. Each subscription wraps the downstream observer in a
 * ForwardingObserver, which also serves as the downstream's Disposable by delegating to the
 * upstream Disposable it receives in onSubscribe.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class PassThroughObservable2<T> extends AbstractObservable<T, T> {

    public PassThroughObservable2(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> child) {
        ForwardingObserver<T> capture = new ForwardingObserver<>(child);
        this.source.subscribe(capture);
    }

    // Forwards only subscription, error and completion; values are dropped
    static final class ForwardingObserver<T> implements Observer<T>, Disposable {
        ForwardingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        final Observer<? super T> downstream;

        Disposable upstream;

        @Override
        public void onSubscribe(Disposable d) {
            this.upstream = d;
            // Passes the wrapper down instead of d; upstream is stored first because dispose and
            // isDisposed read it.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {}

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
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
