package app.core;

import java.util.concurrent.Callable;

/**
 * Subscribes to the source with an accumulating observer that starts from a supplied seed.
 *
 * @param <T> the input value type
 * @param <R> the accumulator and output value type
 */
public final class SeededAccumulator<T, R> extends ReactiveSource<R> {
    final UpstreamSource<T> source;
    final Callable<R> seedSupplier;
    final BiFunction<R, ? super T, R> accumulator;

    public SeededAccumulator(UpstreamSource<T> source, Callable<R> seedSupplier, BiFunction<R, ? super T, R> accumulator) {
        this.source = source;
        this.seedSupplier = seedSupplier;
        this.accumulator = accumulator;
    }

    @Override
    protected void subscribeActual(ValueObserver<? super R> observer) {
        // A fresh seed is taken for each subscriber, so subscribers never share accumulator state.
        R seed;
        try {
            seed = ObjectHelper.requireNonNull(seedSupplier.call(), "The seedSupplier returned a null value");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        source.subscribe(new Observables.ScanObserver<>(observer, accumulator, seed));
    }
}
