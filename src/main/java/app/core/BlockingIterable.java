/*
 * Turns a Flowable into a blocking Iterable whose iterator is a BlockingSubscriber that serves
 * both as the Reactive Streams subscriber and as the Iterator. Upstream signals go into a
 * single-producer single-consumer queue and wake the consumer through a lock condition. hasNext
 * parks the calling thread until an item, completion or error is visible. next asks upstream for
 * more in batches, so outstanding demand never exceeds the initial request of bufferSize.
 */
package app.core;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;
import org.reactivestreams.Subscription;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class BlockingIterable<T> implements Iterable<T> {
    final Flowable<T> source;

    final int bufferSize;

    public BlockingIterable(Flowable<T> publisher, int bufferSize) {
        this.source = publisher;
        this.bufferSize = bufferSize;
    }

    @Override
    public Iterator<T> iterator() {
        // Each iterator call builds its own subscriber, so every iteration subscribes to the
        // source afresh.
        BlockingSubscriber<T> s = new BlockingSubscriber<T>(bufferSize);

        source.subscribe(s);

        return s;
    }

    /**
     * An iterator running on the current thread until a value is available from the wrapped
     * source and utilizing an SpscArrayQueue to hold the received values.
     *
     * @param <T> the value type
     */
    static final class BlockingSubscriber<T>
            extends AtomicReference<Subscription>
            implements Disposable, FlowableSubscriber<T>, Runnable, Iterator<T> {

        private static final long serialVersionUID = 6695226475494099826L;

        final SpscArrayQueue<T> queue;

        final long batch;

        final long limit;

        final Lock lock;

        final Condition condition;

        volatile boolean done;
        Throwable error;

        long produced;

        BlockingSubscriber(int batchSize) {
            this.queue = new SpscArrayQueue<T>(batchSize);
            this.batch = batchSize;
            // Refill threshold is three quarters of the batch: with batchSize 128 it is 128 - 32 =
            // 96, so after 96 items are consumed exactly 96 more are requested.
            this.limit = batchSize - (batchSize >> 2);
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
        }

        @Override
        public boolean hasNext() {
            for (; ; ) {
                // done is read before the emptiness check; since onNext enqueues before done is
                // ever set, seeing done and then an empty queue means nothing more will arrive.
                boolean d = done;
                boolean empty = queue.isEmpty();
                if (d) {
                    Throwable e = error;
                    // A stored error is thrown at once, even if queued items remain unread.
                    if (e != null) {
                        throw ExceptionHelper.wrapOrThrow(e);
                    } else if (empty) {
                        return false;
                    }
                }
                if (empty) {
                    // RxJava's blocking check may throw here rather than let a restricted thread
                    // wait.
                    BlockingHelper.verifyNonBlocking();

                    lock.lock();
                    try {
                        // Re-checked under the lock so that a spurious wakeup, or a signal sent
                        // before await, cannot leave the thread waiting with data present.
                        while (!done && queue.isEmpty()) {
                            condition.await();
                        }
                    } catch (InterruptedException ex) {
                        // On interruption the upstream is cancelled before the exception is
                        // rethrown wrapped.
                        run();
                        throw ExceptionHelper.wrapOrThrow(ex);
                    } finally {
                        lock.unlock();
                    }
                } else {
                    return true;
                }
            }

        }

        @Override
        public T next() {
            if (hasNext()) {
                T v = queue.poll();
                long p = produced + 1;
                // Example with limit 96: the 96th call resets the counter and requests 96, topping
                // demand back up to the original 128.
                if (p == limit) {
                    produced = 0;
                    get().request(p);
                } else {
                    produced = p;
                }
                return v;
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Requests batch items on the first subscription; setOnce rejects any later one.
            SubscriptionHelper.setOnce(this, s, batch);
        }

        @Override
        public void onNext(T t) {
            // offer fails only when upstream emits beyond the requested amount, which is then
            // reported as a backpressure error after cancelling.
            if (!queue.offer(t)) {
                SubscriptionHelper.cancel(this);
                onError(new MissingBackpressureException("Queue full?!"));
            } else {
                signalConsumer();
            }
        }

        @Override
        public void onError(Throwable t) {
            // error is written before the volatile done flag, so a consumer that sees done also
            // sees the error.
            error = t;
            done = true;
            signalConsumer();
        }

        @Override
        public void onComplete() {
            done = true;
            signalConsumer();
        }

        void signalConsumer() {
            // Signalling while holding the lock prevents a lost wakeup for a consumer between its
            // check and await.
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void run() {
            SubscriptionHelper.cancel(this);
            signalConsumer();
        }

        @Override
        public void dispose() {
            SubscriptionHelper.cancel(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == SubscriptionHelper.CANCELLED;
        }
    }

}
