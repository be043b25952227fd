package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

/**
 * Observer that holds the value and error its subclass keeps and opens its latch when the source ends.
 */
public abstract class BlockingObserver<T> extends CountDownLatch implements Observer<T> {
    T value;
    Throwable error;

    public BlockingObserver() {
        super(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onComplete() {
        countDown();
    }
}
