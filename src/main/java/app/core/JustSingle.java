package app.core;

import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;

import io.reactivex.Observer;

import io.reactivex.Observable;

/**
 * A lightweight {@link Observable} implementation that emits a single, preset value.
 * <p>
 * This class holds a constant value of type {@code T}, and upon subscription
 * hands it to the observer through a {@link ObservableScalarXMap.ScalarDisposable}.
 * <p>
 * Each subscription receives the same predefined value.
 *
 * @param <T> The type of the emitted item.
 */
public final class JustSingle<T> extends Observable<T> implements ScalarCallable<T> {

    /**
     * The value to be emitted by this observable.
     */
    private final T value;

    /**
     * Constructs a {@code JustSingle} instance with a fixed value.
     *
     * @param value The value to be emitted to each subscriber.
     */
    public JustSingle(T value) {
        // Record the provided value.
        this.value = value;
    }

    /**
     * For each subscriber, a {@link ObservableScalarXMap.ScalarDisposable} is created,
     * passed to the observer, and then its {@code run()} method is invoked.
     *
     * @param observer The {@link Observer} that will receive notifications.
     */
    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Initialize a ScalarSubscription,
        // which handles the logic to emit the value.
        ObservableScalarXMap.ScalarDisposable<T> sc = new ObservableScalarXMap.ScalarDisposable<>(observer, value);
        // Invoke onSubscribe to notify the observer.
        observer.onSubscribe(sc);
        // Start subscription-scoped logic and emit the value.
        sc.run();
    }

    /**
     * Retrieves the current value held by this instance.
     *
     * @return The value associated with this observable.
     */
    @Override
    public T call() {
        return value;
    }
}
