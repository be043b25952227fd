/*
 * Stores each item it receives, so the last one wins; an error clears that value, records the
 * throwable and calls countDown.
 */
package app.core;

public final class BlockingValueObserver<T> extends BlockingObserver<T> {
    @Override
    public void onNext(T item) {
        this.value = item;
    }

    @Override
    public void onError(Throwable throwable) {
        this.value = null;
        this.error = throwable;
        this.countDown();
    }
}
