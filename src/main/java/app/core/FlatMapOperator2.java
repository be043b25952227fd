/*
 * A Flowable that maps each item of a source Publisher to an inner Publisher and merges their
 * outputs into one stream. The merging is delegated to RxJava's FlowableFlatMap, using the stored
 * error-delay, concurrency and buffer settings.
 */
package app.core;

import io.reactivex.internal.operators.flowable.FlowableScalarXMap;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableFlatMap;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public final class FlatMapOperator2<T, U> extends Flowable<U> {

    final Publisher<T> source;

    final Function<? super T, ? extends Publisher<? extends U>> mapper;

    final boolean delayErrors;

    final int maxConcurrency;

    final int bufferSize;

    public FlatMapOperator2(Publisher<T> source,
                            Function<? super T, ? extends Publisher<? extends U>> mapper,
                            boolean delayErrors, int maxConcurrency, int bufferSize) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
        this.bufferSize = bufferSize;
    }

    @Override
    protected void subscribeActual(Subscriber<? super U> subscriber) {
        // When the source is a scalar Callable, tryScalarXMapSubscribe maps its single value
        // directly and subscribes the subscriber, so the merging subscriber is never built.
        if (FlowableScalarXMap.tryScalarXMapSubscribe(source, subscriber, mapper)) {
            return;
        }

        source.subscribe(FlowableFlatMap.subscribe(subscriber, mapper, delayErrors, maxConcurrency, bufferSize));
    }
}
