/*
 * Forwards at most limit items from the source, then cancels the source and completes downstream.
 * TakeSubscriber sits between them and serves as the downstream's Subscription. It counts
 * remaining down in onNext, uses done to drop signals after termination, and routes late errors to
 * RxJavaPlugins.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes a fixed amount of elements from the beginning of the flow.
 */
public final class TakeOperator<T> extends AbstractFlowable<T, T> {

	final long limit;

	public TakeOperator(Flowable<T> source, long limit) {
		super(source);
		this.limit = limit;
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> s) {
		source.subscribe(new TakeSubscriber<T>(s, limit));
	}

	static final class TakeSubscriber<T> extends AtomicBoolean
			implements Subscription, FlowableSubscriber<T> {

		private static final long serialVersionUID = -5636543848937116287L;
		final Subscriber<? super T> downstream;

		final long limit;

		Subscription upstream;

		long remaining;

		boolean done;

		TakeSubscriber(Subscriber<? super T> actual, long limit) {
			this.downstream = actual;
			this.limit = limit;
			this.remaining = limit;
		}

		@Override
		public void onSubscribe(Subscription s) {
			if (SubscriptionHelper.validate(this.upstream, s)) {
				this.upstream = s;

				// A zero limit completes the subscriber at once, without ever handing it this
				// subscription.
				if (limit == 0) {
					s.cancel();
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
			// Items after remaining hits 0 are dropped; with limit 2, the second item is
			// forwarded, then upstream is cancelled and onComplete runs.
			if (r-- > 0) {
				remaining = r;
				boolean stop = r == 0;

				downstream.onNext(t);

				if (stop) {
					upstream.cancel();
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

			upstream.cancel();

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
		public void request(long n) {
			if (!SubscriptionHelper.validate(n)) {
				return;
			}
			// The flag flips on the first valid request whatever its size, so a smaller first
			// request, and every later one, goes upstream unchanged.
			if (!get() && compareAndSet(false, true)) {
				// a first request that covers the whole limit requests everything from upstream
				if (n >= limit) {
					upstream.request(Long.MAX_VALUE);
					return;
				}
			}
			upstream.request(n);
		}

		@Override
		public void cancel() {
			upstream.cancel();
		}
	}
}
