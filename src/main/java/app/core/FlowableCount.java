package app.core;

/**
 * Count the number of items emitted by the source.
 *
 * @param <T> the source type
 */
public final class FlowableCount<T> extends BaseObservable<Long> implements Publisher<Long> {

    final Source<T> source;

    public FlowableCount(Source<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer3<? super Long> s) {
        source.subscribe(new CountSubscriber(s));
    }

    @Override
    public Source<Long> toFlowable() {
        return RxPlugins.onAssembly(new CountOperator<>(source));
    }

    static final class CountSubscriber implements Disposable, FlowableSubscriber<Object> {
        final Observer3<? super Long> downstream;

        Subscription subscription;

        long count;

        CountSubscriber(Observer3<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(subscription, s)) {
                subscription = s;
                downstream.onSubscribe(this);
                s.onNumberChanged(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object t) {
            count++;
        }

        @Override
        public void onError(Throwable t) {
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onNext(count);
        }

        @Override
        public void cancel() {
            subscription.onFinished();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isCancelled() {
            return subscription == SubscriptionHelper.CANCELLED;
        }
    }
}
