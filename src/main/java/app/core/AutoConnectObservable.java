/*
 * Connects one shared source exactly once, when the number of subscriptions reaches the configured
 * count. Each subscriber is attached to the source before the count is checked, so the subscriber
 * that completes the count is already attached when connect runs.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * An Observable that automatically connects to the source Observable
 * 检测连接的订阅者数量，一旦达到requiredSubscribers数量，调用connect方法
 */
public final class AutoConnectObservable<T> extends Observable<T> {
    final BaseObservable<? extends T> source;
    final int requiredSubscribers;
    final Consumer<? super Disposable> connection;
    final AtomicInteger connectedCount;

    public AutoConnectObservable(BaseObservable<? extends T> source, int numberOfSubscribers,
                                 Consumer<? super Disposable> connectionCallback) {
        this.source = source;
        this.requiredSubscribers = numberOfSubscribers;
        this.connection = connectionCallback;
        this.connectedCount = new AtomicInteger();
    }

    @Override
    protected void subscribeActual(Observer<? super T> s) {
        source.subscribe(s);
        // The atomic increment means only one subscription sees the target count. For example,
        // with 2 required, the first call only subscribes, the second connects, and a third does
        // not connect again.
        if (connectedCount.incrementAndGet() == requiredSubscribers) {
            source.connect(connection);
        }
    }

}
