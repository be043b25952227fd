/*
 * Builds and runs a three-stage RxJava pipeline and exposes the resulting subscription as a
 * Disposable. A source set by setSource or setSourceFromValue feeds firstMapper through map, then
 * secondMapper through flatMap, then resultMapper through map. Any mapper left unset passes items
 * through unchanged by an unchecked cast. buildChain needs a source to have been set first; it
 * subscribes on the io scheduler, delivers on MainScheduler.main(), and routes each result or
 * error to the optional callback. dispose and isDisposed act on the subscription that buildChain
 * stores.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ChainBuilder2<F1, F2, S1, S2> implements Disposable {

    private Converter<F1, F2> firstMapper;
    private Converter<F2, Observable<S1>> secondMapper;
    private Converter<S1, S2> resultMapper;

    /**
     * Null until buildChain runs; then it holds the live subscription that dispose cancels.
     */
    private Disposable disposable;
    private Observable<F1> source;

    protected ProgressListener3 subscriber;

    @Chainable
    public ChainBuilder2<F1, F2, S1, S2> setSubscriber(ProgressListener3 subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    @Chainable
    protected ChainBuilder2<F1, F2, S1, S2> setSource(Observable<F1> source) {
        this.source = source;
        return this;
    }

    @Chainable
    protected <T> ChainBuilder2<F1, F2, S1, S2> setSourceFromValue(@Chainable T value, @Chainable Converter<T, Observable<F1>> mapper) {
        source = Observable.just(value)
                .flatMap(new Function<T, ObservableSource<? extends F1>>() {
                    @Override
                    public ObservableSource<? extends F1> apply(T o) {
                        try {
                            return mapper.convert(o);
                        } catch (Error e) {
                            throw Notification.of(e);
                        }
                    }
                });

        return this;
    }

    @Chainable
    public ChainBuilder2<F1, F2, S1, S2> setFirstMapper(Converter<F1, F2> mapper) {
        firstMapper = mapper;
        return this;
    }

    @Chainable
    public ChainBuilder2<F1, F2, S1, S2> setSecondMapper(Converter<F2, Observable<S1>> mapper) {
        secondMapper = mapper;
        return this;
    }

    @Chainable
    public ChainBuilder2<F1, F2, S1, S2> setResultMapper(Converter<S1, S2> mapper) {
        resultMapper = mapper;
        return this;
    }

    @Chainable
    public ChainBuilder2<F1, F2, S1, S2> buildChain(@Nullable final ResultCallback2<S2, RequestError> callback) {
        // Fails fast when neither source setter has been called, before anything is subscribed.
        if (source == null)
            throw new IllegalStateException(ByteStringDecoder.decode(new byte[]{104, 112, 118, 113, 37, 102, 100, 105, 105, 37, 87, 96, 116, 112, 96, 118, 113, 37, 100, 117, 108, 37, 99, 108, 119, 118, 113}));

        disposable = source.map(new Function<F1, F2>() {
            @Nullable
            @Override
            public F2 apply(F1 f1) {
                // The mapper fields are read as each item arrives, not when the chain is built,
                // and a null mapper hands the item on unchanged through an unchecked cast.
                if (firstMapper == null)
                    return (F2) f1;

                try {
                    return firstMapper.convert(f1);
                } catch (Notification notification) {
                    throw notification;
                } catch (Throwable e) {
                    throw Notification.of(e);
                }
            }
        })
                .flatMap(new Function<F2, ObservableSource<? extends S1>>() {
                    @Nullable
                    @Override
                    public ObservableSource<? extends S1> apply(F2 f2) {
                        // Without a second mapper each item is wrapped in a one-item Observable,
                        // so flatMap still emits exactly that item.
                        if (secondMapper == null)
                            return Observable.just((S1) f2);
                        try {
                            return secondMapper.convert(f2);
                        } catch (Notification notification) {
                            throw notification;
                        } catch (Throwable e) {
                            throw Notification.of(e);
                        }
                    }
                })
                .map(new Function<S1, S2>() {
                    @Nullable
                    @Override
                    public S2 apply(S1 s1) {
                        if (resultMapper == null)
                            return (S2) s1;
                        try {
                            return resultMapper.convert(s1);
                        } catch (Notification notification) {
                            throw notification;
                        } catch (Throwable e) {
                            throw Notification.of(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ValueConsumer<S2>() {
                               @Override
                               public void accept(S2 s2) {
                                   // With a null callback, results and errors are consumed and
                                   // dropped.
                                   if (callback != null)
                                       callback.onSuccess(s2);
                               }
                           },
                        new ValueConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // Errors, including wrapped mapper failures, reach the callback
                                // converted by RequestError.of.
                                if (callback != null)
                                    callback.onFailure(RequestError.of(t));
                            }
                        });

        return this;
    }

    @Override
    public void dispose() {
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        // Reports true before buildChain has run, because there is no subscription yet.
        return disposable == null || disposable.isDisposed();
    }

    //----------------------------------------------------------------------------------//
    //				                 chain methods
    //----------------------------------------------------------------------------------//

    @Chainable
    public ChainBuilder2 withFirstMapper(Converter converter) {
        // Raw-typed alias of setFirstMapper; withResultMapper and withSecondMapper likewise
        // delegate to their setters, and subscribe delegates to buildChain.
        return setFirstMapper(converter);
    }

    @Chainable
    public ChainBuilder2 withResultMapper(Converter converter) {
        return setResultMapper(converter);
    }

    @Chainable
    public ChainBuilder2 withSecondMapper(Converter converter) {
        return setSecondMapper(converter);
    }

    @Chainable
    public ChainBuilder2 subscribe(@Nullable ResultCallback2 callback) {
        return buildChain(callback);
    }
}
