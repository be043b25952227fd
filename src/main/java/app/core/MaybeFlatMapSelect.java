/*
 * Runs a Maybe, maps its success value to a second Maybe and emits the selector's combination of
 * both values. MainSubscriber watches the first source and InnerSubscriber watches the second.
 * Both share the one AtomicReference in InnerSubscriber: it holds the upstream Disposable first
 * and the inner source's Disposable later, so a single dispose covers whichever stage is running.
 * The first value waits in InnerSubscriber.value until the second source succeeds.
 */
package app.core;

import io.reactivex.MaybeSource;
import io.reactivex.MaybeObserver;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.BiFunction;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the success value of the source into another source and combines
 * both success values with a result selector.
 */
public final class MaybeFlatMapSelect<T, U, R> extends SourcedObservable<T, R> {

    /**
     * Its result may not be null; a null becomes an error sent downstream.
     */
    final Function<? super T, ? extends MaybeSource<? extends U>> mapper;

    final BiFunction<? super T, ? super U, ? extends R> resultSelector;

    public MaybeFlatMapSelect(MaybeSource<T> source, Function<? super T, ? extends MaybeSource<? extends U>> mapper,
                                    BiFunction<? super T, ? super U, ? extends R> resultSelector) {
        super(source);
        this.mapper = mapper;
        this.resultSelector = resultSelector;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super R> observer) {
        source.subscribe(new MainSubscriber<T, U, R>(observer, mapper, resultSelector));
    }

    /**
     * The downstream receives this object as its Disposable, and dispose acts on the shared
     * reference in inner.
     */
    static final class MainSubscriber<T, U, R> implements Disposable, MaybeObserver<T> {

        final InnerSubscriber<T, U, R> inner;

        final Function<? super T, ? extends MaybeSource<? extends U>> mapper;

        MainSubscriber(MaybeObserver<? super R> downstream,
                       Function<? super T, ? extends MaybeSource<? extends U>> mapper,
                       BiFunction<? super T, ? super U, ? extends R> resultSelector) {
            this.inner = new InnerSubscriber<T, U, R>(downstream, resultSelector);
            this.mapper = mapper;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(inner);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(inner.get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // If a Disposable is already set, the new one is rejected and the downstream is not
            // told again.
            if (DisposableHelper.setOnce(inner, d)) {
                inner.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            MaybeSource<? extends U> observable;
            try{
                // An exception or a null result from the mapper ends the sequence with onError,
                // and the second source is never subscribed.
                observable = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
            }catch (Throwable ex){
                Exceptions.throwIfFatal(ex);
                this.inner.downstream.onError(ex);
                return;
            }

            // replace puts null in place of the finished upstream Disposable without disposing it.
            // It returns false once the operator is disposed, so a disposed operator never
            // subscribes to the second source.
            if(DisposableHelper.replace(inner,null)){
                // The value is stored before subscribing, because the second source may succeed
                // synchronously inside subscribe.
                inner.value = value;
                observable.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            inner.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // An empty first source completes the downstream with no result and no mapper call.
            inner.downstream.onComplete();
        }

        static final class InnerSubscriber<T, U, R> extends AtomicReference<Disposable> implements MaybeObserver<U> {

            private static final long serialVersionUID = -2897979525538174559L;

            final MaybeObserver<? super R> downstream;

            final BiFunction<? super T, ? super U, ? extends R> resultSelector;

            /**
             * Holds the first source's value from the mapper call until the second source
             * succeeds; it is cleared there.
             */
            T value;

            InnerSubscriber(MaybeObserver<? super R> downstream, BiFunction<? super T, ? super U, ? extends R> resultSelector) {
                this.downstream = downstream;
                this.resultSelector = resultSelector;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Fills the slot that replace left null, so a later dispose reaches the second
                // source.
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onSuccess(U x) {
                T t = value;
                value = null;
                R result;
                try {
                    // A selector exception or a null result becomes onError in place of onSuccess.
                    result = ObjectHelper.requireNonNull(resultSelector.apply(t, x), "The resultSelector returned a null value");
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    downstream.onError(ex);
                    return;
                }
                downstream.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                // An empty second source completes the downstream without calling the selector.
                downstream.onComplete();
            }
        }
    }
}
