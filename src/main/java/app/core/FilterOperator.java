package app.core;

/**
 * Relays the items of a {@link Flowable2} until one of them passes the predicate,
 * then cancels the source and completes.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> extends AbstractFlowable<T, T> {
    final ItemFilter<? super T> predicate;

    public FilterOperator(Flowable2<T> source, ItemFilter<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new FilterObserver<T>(s, predicate));
    }

    static final class FilterObserver<T> implements NumberChangeListener, FlowableSubscriber<T> {

        final ItemFilter<? super T> filter;
        final Subscriber<? super T> downstream;

        NumberChangeListener upstream;

        boolean done;

        FilterObserver(Subscriber<? super T> actual, ItemFilter<? super T> filter) {
            this.downstream = actual;
            this.filter = filter;
        }

        @Override
        public void onSubscribe(NumberChangeListener d) {
            if (SubscriptionHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            downstream.onNext(t);

            try {
                if (!filter.test(t)) {
                    return;
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.onFinished();
                onError(e);
                return;
            }

            done = true;
            upstream.onFinished();
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

        @Override
        public void onNumberChanged(long items) {
            upstream.onNumberChanged(items);
        }

        @Override
        public void onFinished() {
            upstream.onFinished();
        }
    }
}
