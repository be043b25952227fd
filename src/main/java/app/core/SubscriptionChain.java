/*
 * Builds a deferred RxJava pipeline whose source of ApiResponse3 values is set directly or
 * produced by mapSource. buildSource unwraps each response through the converter and runs the work
 * on the IO pool. Nothing runs until subscribe or subscribeObserver is called. Either one stores
 * the resulting Disposable, which dispose and isDisposed read. A source must be set before
 * subscribing, and the converter is read when the pipeline is built.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

/**
 *
 * @param <S> the type parameter
 */
public class SubscriptionChain<S> extends AbstractChain implements Chain<S>
{

    /**
     * Each setSource or mapSource call replaces this, and a later subscribe uses the last one set.
     */
    private Observable<? extends ApiResponse3<?>> source;

    private Converter<ApiResponse3<?>, S> converter;

    private Disposable disposable;


    @NonNull
    @Override
    public Chain withConverter(Converter converter)
    {
        return setConverter(converter);
    }

    @NonNull
    @Override
    public Chain withObserver(@Nullable ResultCallback2 observer)
    {
        return subscribeObserver(observer);
    }

    @NonNull
    protected SubscriptionChain<S> setSource(@NonNull Observable<? extends ApiResponse3<?>> observable)
    {
        this.source = observable;
        return this;
    }

    /**
     * Map source.
     *
     * @param <T>       the type parameter
     * @param input     the input
     * @param converter the converter
     * @return the subscription chain.
     *
     * @description 根据输入来映射输出。
     */
    @NonNull
    protected <T> SubscriptionChain<S> mapSource(@NonNull T input, @NonNull Converter<T, Observable<? extends Payload>> converter)
    {
        // Observable.just delays the converter call until subscription, and flatMap merges the
        // Observable it returns into the chain.
        source = Observable.just(input).flatMap(new Function() {
            @Override
            public Object apply(Object value) {
                try {
                    return converter.convert((T) value);
                }
                catch (Error e) {
                    // Only Error is caught and rethrown through Notification.of; other exceptions
                    // from the converter pass on through flatMap as they are.
                    throw Notification.of(e);
                }
            }
        });
        return this;
    }

    /**
     * Add listener subscription chain.
     *
     * @param listener the listener
     * @return the subscription chain.
     *
     * @description 添加获取数据时的监听器，以便获取当前的进度。
     */
    @NonNull
    public SubscriptionChain<S> addListener(ProgressListener3 listener)
    {
        // The listener is added only when the inherited listenable is a ListenableSource;
        // otherwise nothing happens.
        if (this.listenable instanceof ListenableSource) {
            ((ListenableSource) this.listenable).addListener(listener);
        }
        return this;
    }

    /**
     * Sets converter.
     *
     * @param converter the converter
     * @return the subscription chain.
     */
    @NonNull
    public SubscriptionChain<S> setConverter(Converter<?, S> converter)
    {
        this.converter = (Converter<ApiResponse3<?>, S>) converter;
        return this;
    }

    /**
     * Build source r.
     *
     * @return the r
     *
     */
    private Observable<S> buildSource()
    {
        // Subscribing before setSource or mapSource fails at once with IllegalStateException.
        if (this.source == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[] {
                    0x68, 0x70, 0x76, 0x71, 0x25, 0x66, 0x64, 0x69, 0x69, 0x25, 0x57, 0x60,
                    0x74, 0x70, 0x60, 0x76, 0x71, 0x25, 0x64, 0x75, 0x6c, 0x25, 0x63, 0x6c,
                    0x77, 0x76, 0x71
            }));
        }

        // subscribeOn moves subscription, and with it the converter call in mapSource's flatMap,
        // onto the IO pool.
        return this.source.map(ResponseMappers.unwrap(converter)).subscribeOn(ThreadPool.io());
    }

    /**
     * Subscribes to the source and ignores its results and errors.
     *
     * @return the subscription chain.
     */
    @NonNull
    public SubscriptionChain<S> subscribe()
    {
        // Empty consumers drop both values and errors, so a failure leaves no trace here.
        this.disposable = buildSource().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        return this;
    }

    /**
     * Subscribe observer result.
     *
     * @param observer the observer
     * @return the result
     *
     */
    @NonNull
    public SubscriptionChain<S> subscribeObserver(@Nullable final ResultCallback2<S, RequestError> observer)
    {
        // observeOn moves delivery to the main thread, so both observer callbacks run there.
        this.disposable = buildSource().observeOn(MainScheduler.mainThread()).subscribe(new Consumer<S>() {
            @Override
            public void accept(S s) {
                if (observer != null) observer.onSuccess(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                handleError(e);
            }

            private void handleError(Throwable e) {
                if (observer != null) {
                    // RequestError.of turns any Throwable into the error type onFailure expects;
                    // with a null observer the error is dropped.
                    observer.onFailure(RequestError.of(e));
                }
            }
        });
        return this;
    }

    @Override
    public void dispose()
    {
        if (this.disposable != null) this.disposable.dispose();
    }

    @Override
    public boolean isDisposed()
    {
        // Also true before any subscribe, while no disposable exists.
        return this.disposable == null || this.disposable.isDisposed();
    }
}
