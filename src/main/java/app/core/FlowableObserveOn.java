/*
 * Sits between a Flowable and its subscriber and keeps at most one undelivered item, so a slow
 * subscriber gets the latest value instead of a growing backlog. It asks upstream for
 * Long.MAX_VALUE at subscribe time and stores each item in a single AtomicReference, replacing any
 * item not yet sent. Upstream signals and downstream requests all go through drain. The
 * AtomicInteger the subscriber extends counts pending drain calls, so only one thread emits at a
 * time.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableObserveOn<T> extends AbstractFlowable<T, T> {

	public FlowableObserveOn(Flowable<T> source) {
		super(source);
	}

	@Override
	protected void subscribeActual(Subscriber<? super T> s) {
		source.subscribe(new ObserveOnSubscriber<>(s));
	}

	static final class ObserveOnSubscriber<T> extends AtomicInteger
			implements Subscription, FlowableSubscriber<T> {

		private static final long SERIAL_ID = 163080509307634843L;

		final Subscriber<? super T> downstream;
		final AtomicLong requested = new AtomicLong();
		final AtomicReference<T> queue = new AtomicReference<>();

		Subscription upstream;
		Throwable error;
		volatile boolean done;
		volatile boolean cancelled;

		ObserveOnSubscriber(Subscriber<? super T> downstream) {
			this.downstream = downstream;
		}

		@Override
		public void onSubscribe(Subscription s) {
			if (SubscriptionHelper.validate(upstream, s)) {
				this.upstream = s;
				downstream.onSubscribe(this);
				// Upstream is never held back; downstream demand is kept only in requested.
				s.request(Long.MAX_VALUE);
			}
		}

		@Override
		public void onNext(T t) {
			// Replaces any item still waiting, so items that arrive while demand is zero are
			// dropped for the newest one.
			queue.lazySet(t);
			drain();
		}

		@Override
		public void onError(Throwable t) {
			this.error = t;
			this.done = true;
			drain();
		}

		@Override
		public void onComplete() {
			done = true;
			drain();
		}

		@Override
		public void request(long n) {
			if (SubscriptionHelper.validate(n)) {
				BackpressureHelper.add(requested, n);
				drain();
			}
		}

		@Override
		public void cancel() {
			if (!cancelled) {
				cancelled = true;

				upstream.cancel();

				// If no drain is running, the slot is cleared here. The counter then stays above
				// zero, so later drain calls return at once.
				if (getAndIncrement() == 0) {
					queue.lazySet(null);
				}
			}
		}

		void drain() {
			// A nonzero count means another thread is draining; the increment tells it to loop
			// once more.
			if (getAndIncrement() != 0) {
				return;
			}

			final Subscriber<? super T> downstream = this.downstream;
			final AtomicLong requested = this.requested;
			final AtomicReference<T> queue = this.queue;

			int missed = 1;

			for (;;) {

				long e = 0;

				while (e != requested.get()) {
					boolean d = done;
					T t = queue.getAndSet(null);
					boolean empty = t == null;

					// Terminal checks come before each emit, so cancellation stops delivery even
					// while demand remains.
					if (checkTerminated(d, empty, downstream, queue)) {
						return;
					}

					if (empty) {
						break;
					}

					downstream.onNext(t);

					e++;
				}

				// Run when demand is used up, so completion still reaches a subscriber with zero
				// demand. Example: requested 0, done true, slot empty gives onComplete.
				if (e == requested.get()) {
					boolean d = done;
					boolean empty = queue.get() == null;

					if (checkTerminated(d, empty, downstream, queue)) {
						return;
					}
				}

				if (e != 0) {
					BackpressureHelper.produced(requested, e);
				}

				// Subtracts the calls already handled; if more came in during this pass the loop
				// runs again.
				missed = addAndGet(-missed);
				if (missed == 0) {
					break;
				}
			}
		}

		boolean checkTerminated(boolean d, boolean empty, Subscriber<?> a, AtomicReference<T> queue) {
			if (cancelled) {
				queue.lazySet(null);
				return true;
			}

			// An error is sent at once and any pending item is dropped; completion waits until the
			// slot is empty.
			if (d) {
				Throwable e = error;
				if (e != null) {
					queue.lazySet(null);
					a.onError(e);
					return true;
				} else if (empty) {
					a.onComplete();
					return true;
				}
			}

			return false;
		}
	}
}
