package app.core;

public final class SingleElementFlow<T> extends AbstractObservable<T> implements Publisher<T> {

    final Source<T> source;
    public SingleElementFlow(Source<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer2<? super T> s) {
        source.subscribe(new SingleElementSubscriber(s));
    }

    @Override
    public Source<T> asFlowable() {
        return RxPlugins.onAssembly(new FlowableCreate(source, null, false));
    }

    static final class SingleElementSubscriber<T> implements Disposable, FlowableSubscriber<T> {

        final Observer2<? super T> downstream;

        T value;

        Subscription upstream;

        boolean done;
        SingleElementSubscriber(Observer2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                s.onNumberChanged(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            if (value != null) {
                done = true;
                upstream.onFinished();
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            value = t;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxPlugins.onError(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            T v = value;
            value = null;
            if (v == null) {
                downstream.onComplete();
            } else {
                downstream.onSuccess(v);
            }
        }

        @Override
        public void cancel() {
            upstream.onFinished();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isCancelled() {
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
