/*
 * Shares one connection of a BaseObservable among its observers: each observer subscribes to
 * ObservableRefCount, which calls Connectable.connect when subscribers arrive and disposes that
 * connection once the count drops to zero. Connectable only forwards connect and subscribe to the
 * source, which does the multicasting itself. The second constructor hands n, a timeout and a
 * scheduler to ObservableRefCount, so it connects only once n observers are present and
 * disconnects after the timeout when the last one leaves.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.observables.ConnectableObservable;

/**
 * The ref-count operator of a {@link BaseObservable}: RxJava's ObservableRefCount over the source,
 * which connects it with the first observer and disconnects it after the last one leaves.
 */
final class ObservableMulticast<T> extends Observable<T> {

    final Observable<T> refCount;

    ObservableMulticast(BaseObservable<T> source) {
        refCount = new ObservableRefCount<>(new Connectable<>(source));
    }

    ObservableMulticast(BaseObservable<T> source, int n, long timeout, TimeUnit unit, Scheduler scheduler) {
        refCount = new ObservableRefCount<>(new Connectable<>(source), n, timeout, unit, scheduler);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        refCount.subscribe(observer);
    }

    static final class Connectable<T> extends ConnectableObservable<T> {
        final BaseObservable<T> source;

        Connectable(BaseObservable<T> source) {
            this.source = source;
        }

        @Override
        public void connect(Consumer<? super Disposable> connection) {
            // The consumer receives the Disposable that the ref-count operator later disposes to
            // disconnect.
            source.connect(connection);
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            source.subscribe(observer);
        }
    }
}
