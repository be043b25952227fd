package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes a fixed amount of elements from the beginning of the flow.
 */
public final class TakeOperator<T> extends AbstractFlowable<T, T> {

	final long limit;

	public TakeOperator(Flowable2<T> source, long limit) {
		super(source);
		this.limit = limit;
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> s) {
		source.subscribe(new TakeSubscriber<T>(s, limit));
	}

	static final class TakeSubscriber<T> extends AtomicBoolean
			implements NumberChangeListener, FlowableSubscriber<T> {

		private static final long serialVersionUID = -5636543848937116287L;
		final Subscriber<? super T> downstream;

		final long limit;

		NumberChangeListener upstream;

		long remaining;

		boolean done;

		TakeSubscriber(Subscriber<? super T> actual, long limit) {
			this.downstream = actual;
			this.limit = limit;
			this.remaining = limit;
		}

		@Override
		public void onSubscribe(NumberChangeListener s) {
			if (SubscriptionHelper.validate(this.upstream, s)) {
				this.upstream = s;

				if (limit == 0) {
					s.onFinished();
					done = true;
					EmptySubscription.complete(downstream);
				} else {
					downstream.onSubscribe(this);
				}
			}
		}

		@Override
		public void onNext(T t) {
			if (done) {
				return;
			}
			long r = remaining;
			if (r-- > 0) {
				remaining = r;
				boolean stop = r == 0;

				downstream.onNext(t);

				if (stop) {
					upstream.onFinished();
					onComplete();
				}
			}
		}

		@Override
		public void onError(Throwable t) {
			if (done) {
				RxJavaPlugins.onError(t);
				return;
			}
			done = true;

			upstream.onFinished();

			downstream.onError(t);
		}

		@Override
		public void onComplete() {
			if (!done) {
				done = true;
				downstream.onComplete();
			}
		}

		@Override
		public void onNumberChanged(long n) {
			if (!SubscriptionHelper.validate(n)) {
				return;
			}
			if (!get() && compareAndSet(false, true)) {
				// a first request that covers the whole limit requests everything from upstream
				if (n >= limit) {
					upstream.onNumberChanged(Long.MAX_VALUE);
					return;
				}
			}
			upstream.onNumberChanged(n);
		}

		@Override
		public void onFinished() {
			upstream.onFinished();
		}
	}
}
