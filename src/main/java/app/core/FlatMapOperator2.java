package app.core;

public final class FlatMapOperator2<T, U> extends Source<U> {

    final MaybeOnSubscribe<T> source;

    final Function<? super T, ? extends MaybeOnSubscribe<? extends U>> mapper;

    final boolean delayErrors;

    final int maxConcurrency;

    final int bufferSize;

    public FlatMapOperator2(MaybeOnSubscribe<T> source,
                            Function<? super T, ? extends MaybeOnSubscribe<? extends U>> mapper,
                            boolean delayErrors, int maxConcurrency, int bufferSize) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super U> subscriber) {
        // When this returns true the subscriber is already handled. Subscribing source as well
        // would send it a second set of signals.
        if (ScalarMapHelper.tryScalarSubscribe(source, subscriber, mapper)) {
            return;
        }

        // maxConcurrency and bufferSize are passed on unchecked.
        source.subscribe(FlatMapHelper.createSubscriber(subscriber, mapper, delayErrors, maxConcurrency, bufferSize));
    }
}
