/*
 * Adapts an RxJava ObservableSource into a Completable that finishes when the source does. Each
 * subscriber gets its own adapter and its own subscription to the source.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import io.reactivex.ObservableSource;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * 把 {@link ObservableSource} 包装为 {@link Completable}：只转发订阅与终止事件，忽略 onNext 的值。
 */
public final class ObservableWrapper<T> extends Completable {

    final ObservableSource<T> source;

    public ObservableWrapper(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver downstream) {
        source.subscribe(new ObserverAdapter<>(downstream));
    }

    static final class ObserverAdapter<T> implements Observer<T> {

        final CompletableObserver downstream;

        ObserverAdapter(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The source's Disposable is passed straight through, so disposing the Completable
            // disposes the upstream subscription.
            downstream.onSubscribe(d);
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
        public void onNext(T t) {
            // ignore
        }
    }
}
