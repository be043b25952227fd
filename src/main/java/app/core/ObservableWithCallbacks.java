/*
 * An RxJava operator that subscribes to its source with each downstream observer wrapped in a
 * CallbackObserver, which receives the subscribe consumer and the dispose action.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class ObservableWithCallbacks<T> extends AbstractObservable<T, T> {
    private final ValueConsumer<? super Disposable> onSubscribe;
    private final Action onDispose;

    public ObservableWithCallbacks(Observable<T> source, ValueConsumer<? super Disposable> valueConsumer, Action action) {
        super(source);
        this.onSubscribe = valueConsumer;
        this.onDispose = action;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        this.source.subscribe(new CallbackObserver<>(observer, this.onSubscribe, this.onDispose));
    }
}
