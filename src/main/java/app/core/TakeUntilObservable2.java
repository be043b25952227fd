/*
 * Merges the items of a source Observable with the success value of a SingleSource into one
 * downstream, serialized by a work-in-progress counter. The first caller that moves the counter
 * from zero emits directly, while others queue their value and leave emission to the running drain
 * loop. The downstream completes only after the source has completed and the Single's value has
 * been emitted. An error from either side disposes the other side and is delivered when the loop
 * next runs.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TakeUntilObservable2<T> extends AbstractObservable<T, T> {
	
	final SingleSource<? extends T> other;

	public TakeUntilObservable2(Observable<T> source, SingleSource<? extends T> other) {
		super(source);
		this.other = other;
	}

	@Override
	protected void subscribeActual(Observer<? super T> child) {
		TakeUntilMainObserver<T> parent = new TakeUntilMainObserver<T>(child);
		// The downstream gets the parent as its Disposable before either side is subscribed, so it
		// can dispose both sides from the start.
		child.onSubscribe(parent);

		source.subscribe(parent);
		other.subscribe(parent.otherObserver);
	}

	static final class TakeUntilMainObserver<T> extends AtomicInteger implements Observer<T>, Disposable {

		private static final long serialVersionUID = -4592979584110982903L;

		final Observer<? super T> downstream;

		final AtomicReference<Disposable> upstream;

		final OtherObserver<T> otherObserver;

		final AtomicThrowable errors;

		/**
		 * state starts at 0, becomes ITEM_READY when the Single's value is parked in item, and
		 * becomes ITEM_EMITTED once that value has been sent downstream.
		 */
		final static int ITEM_READY = 1;

		final static int ITEM_EMITTED = 2;

		volatile int state;

		T item;

		volatile SimplePlainQueue<T> queue;

		volatile boolean done;

		volatile boolean cancelled;

		TakeUntilMainObserver(Observer<? super T> downstream) {
			this.downstream = downstream;
			this.upstream = new AtomicReference<Disposable>();
			this.otherObserver = new OtherObserver<T>(this);
			this.errors = new AtomicThrowable();
		}

		@Override
		public void onSubscribe(Disposable d) {
			DisposableHelper.set(upstream, d);
		}

		@Override
		public void onNext(T t) {
			// Fast path: if no drain is running, the item is emitted directly; if other work
			// arrived meanwhile, the counter stays above zero after the decrement and the loop
			// handles that work.
			if (compareAndSet(0, 1)) {
				downstream.onNext(t);

				if (decrementAndGet() == 0) {
					return;
				}
			} else {
				getQueue().offer(t);
				if (getAndIncrement() != 0) {
					return;
				}
			}

			drainLoop();
		}

		@Override
		public void onError(Throwable t) {
			// Only the first error is kept; any later error goes to RxJavaPlugins.onError.
			if (errors.addThrowable(t)) {
				DisposableHelper.dispose(otherObserver);
				drain();
			} else {
				RxJavaPlugins.onError(t);
			}
		}

		@Override
		public void onComplete() {
			done = true;
			drain();
		}

		@Override
		public boolean isDisposed() {
			return DisposableHelper.isDisposed(upstream.get());
		}

		@Override
		public void dispose() {
			cancelled = true;
			DisposableHelper.dispose(upstream);
			DisposableHelper.dispose(otherObserver);

			// Buffered values are cleared here only when no drain is active; otherwise the running
			// loop sees cancelled and clears them itself.
			if (getAndIncrement() == 0) {
				queue = null;
				item = null;
			}
		}

		void innerNext(T t) {
			if (compareAndSet(0, 1)) {
				downstream.onNext(t);

				state = ITEM_EMITTED;
			} else {
				item = t;
				state = ITEM_READY;
				if (getAndIncrement() != 0) {
					return;
				}
			}

			drainLoop();
		}

		void innerError(Throwable t) {
			if (errors.addThrowable(t)) {
				DisposableHelper.dispose(upstream);
				drain();
			} else {
				RxJavaPlugins.onError(t);
			}
		}

		SimplePlainQueue<T> getQueue() {
			SimplePlainQueue<T> q = queue;
			if (q == null) {
				q = new SpscLinkedArrayQueue<T>(Observable.bufferSize());
				queue = q;
			}
			return q;
		}

		void drain() {
			if (getAndIncrement() == 0) {
				drainLoop();
			}
		}

		void drainLoop() {
			Observer<? super T> a = downstream;
			// missed counts the work signals already handled; subtracting it from the counter lets
			// the loop exit only when no new signal arrived during the pass.
			int missed = 1;
			for (;;) {

				for (;;) {
					if (cancelled) {
						item = null;
						queue = null;
						return;
					}

					if (errors.get() != null) {
						item = null;
						queue = null;
						a.onError(errors.terminate());
						return;
					}

					int s = state;
					if (s == ITEM_READY) {
						T v = item;
						item = null;
						state = ITEM_EMITTED;
						a.onNext(v);
						s = ITEM_EMITTED;
					}

					boolean d = done;
					SimplePlainQueue<T> q = queue;
					T v = q != null ? q.poll() : null;
					boolean empty = v == null;

					// Completion needs three conditions together: the source is done, the queue is
					// empty, and the Single's value has been emitted; a Single that never succeeds
					// therefore keeps the downstream from completing.
					if (d && empty && s == ITEM_EMITTED) {
						queue = null;
						a.onComplete();
						return;
					}

					if (empty) {
						break;
					}

					a.onNext(v);
				}

				missed = addAndGet(-missed);
				if (missed == 0) {
					break;
				}
			}
		}

		static final class OtherObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T> {

			private static final long serialVersionUID = -2935427570954647017L;

			final TakeUntilMainObserver<T> parent;

			OtherObserver(TakeUntilMainObserver<T> parent) {
				this.parent = parent;
			}

			@Override
			public void onSubscribe(Disposable d) {
				DisposableHelper.set(this, d);
			}

			@Override
			public void onSuccess(T t) {
				parent.innerNext(t);
			}

			@Override
			public void onError(Throwable t) {
				parent.innerError(t);
			}
		}
	}
}
