/*
 * Defers subscribing to a main source until a trigger source emits its first item or completes,
 * then relays the main source's signals to the subscriber. subscribeActual gives the subscriber
 * one CompositeDisposable and subscribes only the trigger. TriggerObserver, on its first onNext or
 * onComplete, subscribes SourceObserver to the main source. Both upstream Disposables are added to
 * that shared container, so disposing the subscriber's handle cancels both subscriptions. A
 * trigger error before firing goes downstream instead.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to {@code source} only once {@code other} emits an item or completes.
 */
public final class DelayUntilSource<T, U> extends Observable<T> {

    final ObservableSource<? extends T> source;
    final ObservableSource<U> other;

    public DelayUntilSource(ObservableSource<? extends T> source, ObservableSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(final Observer<? super T> child) {

        final CompositeDisposable serial = new CompositeDisposable();
        // Sent before the trigger is subscribed so the subscriber can dispose the chain from the
        // start.
        child.onSubscribe(serial);

        TriggerObserver parent = new TriggerObserver(serial, child);
        other.subscribe(parent);
    }

    final class TriggerObserver implements Observer<U> {

        final CompositeDisposable serial;

        final Observer<? super T> downstream;

        /**
         * Set once the trigger has fired or failed, so the main source is subscribed at most once;
         * later trigger errors go to RxJavaPlugins.
         */
        boolean done;

        TriggerObserver(CompositeDisposable serial, Observer<? super T> child) {
            this.serial = serial;
            this.downstream = child;
        }

        @Override
        public void onSubscribe(final Disposable s) {
            serial.add(s);
        }

        @Override
        public void onNext(U t) {
            // Any item counts as the trigger; e.g. a trigger emitting 1, 2 then completing
            // subscribes the main source on 1 and ignores 2 and the completion.
            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            source.subscribe(new SourceObserver());
        }

        final class SourceObserver implements Observer<T> {

            @Override
            public void onSubscribe(final Disposable s) {
                serial.add(s);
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
}
