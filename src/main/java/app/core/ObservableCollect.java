/*
 * Reduces every item of a source into one mutable container and emits that container once when the
 * source completes. subscribeActual asks the supplier for a fresh container per subscription and
 * subscribes a CollectSubscriber. The subscriber feeds each item to the collector and passes
 * itself downstream as the Disposable. A collector failure becomes disposal plus onError.
 */
package app.core;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.ObservableSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.Observer;

import java.util.concurrent.Callable;

public final class ObservableCollect<T, U> extends AbstractObservable<T, U> {
    final Callable<? extends  U> supplier;
    final BiConsumer<? super U, ? super T> collector;
    public ObservableCollect(ObservableSource<T> source, Callable<? extends  U> supplier, BiConsumer<? super U, ? super T> collector) {
          super(source);
          this.supplier = supplier;
          this.collector = collector;
    }
    @Override
    protected void subscribeActual(Observer<? super U> observer) {
        U initialValue;
        try {
            // A null container or a throwing supplier is reported through EmptyDisposable.error,
            // which gives the observer onSubscribe and then onError; the source is then never
            // subscribed.
            initialValue = (U) ObjectHelper.requireNonNull(supplier.call(),
                    "The initialSupplier returned a null value");
        } catch (Throwable e) {
            EmptyDisposable.error(e, observer);
            return;
        }

        source.subscribe(new CollectSubscriber<T,U>(observer, initialValue, collector));

    }

    static final class CollectSubscriber<T, U> implements Observer<T>, Disposable {
        final BiConsumer<? super U, ? super T> collectorFunction;
        final Observer<? super U> downstream;
        final U container;
        /**
         * done becomes true on the first terminal event or collector failure. After that, items
         * are dropped and errors go to RxJavaPlugins.
         */
        boolean done;
        Disposable upstream;
        CollectSubscriber(Observer<? super U> downstream, U container, BiConsumer<? super U, ? super T> collectorFunction) {
            this.downstream = downstream;
            this.collectorFunction = collectorFunction;
            this.container = container;
        }
        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second upstream, so only the first is kept and passed downstream.
            if(DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }
        @Override
        public void dispose() {
            // This depends on onSubscribe having set upstream first.
            this.upstream.dispose();
        }
        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
        @Override
        public void onNext(T t) {
            if(!this.done) {
                try {
                    this.collectorFunction.accept(this.container, t);
                } catch (Throwable e) {
                    // Disposing first stops the source; onError then sets done, so later items are
                    // ignored.
                    this.upstream.dispose();
                    this.onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if(this.done) {
                RxJavaPlugins.onError(e);
            } else {
                this.done = true;
                this.downstream.onError(e);
            }
        }
        @Override
        public void onComplete() {
            if(!this.done) {
                this.done = true;
                // The container is emitted only on completion; an empty source still emits the
                // supplier's initial value.
                this.downstream.onNext(this.container);
                this.downstream.onComplete();
            }
        }
    }
}
