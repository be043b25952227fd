/*
 * Merges a main Flowable with a second source into one stream that respects downstream demand.
 * Main items go straight downstream when demand and ordering allow; otherwise they wait in a
 * lazily created queue. The second source's value goes into a single slot, and that slot is
 * emptied before the queue on every drain pass. MergingSubscriber's AtomicInteger value works as a
 * work counter: only the thread that raises it from 0 emits, and other threads raise it to signal
 * missed work. The output completes only when the main source has finished, the queue is empty and
 * the other side is done.
 */
package app.core;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Flowable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.core.u3c26;
import app.core.u4196;
import app.core.ua097;
import app.core.ua33e;
import app.core.ua455;
import app.core.ub48d;
import app.core.ucc05;
import app.core.ud28f;

public final class MergeWithOther<T> extends AbstractFlowable<T, T> {

    /**
     * Subscribed through OtherSubscriber, so each of its values passes through emitScalar rather
     * than the queue.
     */
    final Flowable3<? extends T> other;

    /**
     * @param source the main source
     * @param other the other source whose value is merged in
     */
    public MergeWithOther(Flowable<T> source, Flowable3<? extends T> other) {
        super(source);
        this.other = other;
    }

    @Override
    protected void subscribeActual(u3c26<? super T> subscriber) {

        MergingSubscriber<T> parent = new MergingSubscriber<T>(subscriber);
        // parent is handed to the downstream subscriber before either source is subscribed.
        subscriber.뒯(parent);

        source.subscribe(parent);
        other.subscribe(parent.otherSubscriber);
    }

    /**
     * The inherited int counts pending drain requests. 0 means nobody is emitting, and the thread
     * that moves it off 0 owns produced, consumed and the emission itself.
     */
    static final class MergingSubscriber<T> extends AtomicInteger implements NumberChangeListener, ucc05<T> {


        private static final long serialVersionUID = -4592979584110982903L;

        final u3c26<? super T> actual;

        final OtherSubscriber<T> otherSubscriber;

        final AtomicReference<NumberChangeListener> upstream;

        final ua33e error;

        final AtomicLong requested;

        final int prefetch;
        final int limit;

        volatile boolean cancelled;

        volatile boolean mainDone;

        /**
         * Items sent downstream so far; a send is allowed only while this differs from requested.
         */
        long produced;

        /**
         * Main-source items taken since demand was last passed back upstream.
         */
        int consumed;

        /**
         * Stays null until an item has to wait for demand or for a running drain.
         */
        volatile ItemQueue<T> queue;

        T item;

        static final int STATE_HAS_ITEM = 1;
        static final int STATE_EMPTY = 2;

        /**
         * Starts at 0, which is neither constant, so a finished main source cannot complete the
         * output until the other side completes or its item goes out.
         */
        volatile int state;

        MergingSubscriber(u3c26<? super T> actual) {
            this.actual = actual;
            this.upstream = new AtomicReference<NumberChangeListener>();
            this.otherSubscriber = new OtherSubscriber<T>(this);
            this.error = new ua33e();
            this.requested = new AtomicLong();
            prefetch = Flowable.bufferSize();
            // Replenish threshold of three quarters of prefetch; with a bufferSize of 128 this is
            // 128 - 32 = 96.
            limit = prefetch - (prefetch >> 2);
        }

        @Override
        public void 뒯(NumberChangeListener s) {
            ub48d.뒯(upstream, s, prefetch);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void b_(T t) {
            // Fast path: winning 0 to 1 makes this thread the only emitter.
            if (compareAndSet(0, 1)) {
                long p = produced;
                if (requested.get() != p) {
                    ItemQueue<T> q = queue;
                    // A non-empty queue forces the item to wait behind the queued ones so order is
                    // kept.
                    if (q == null || q.isEmpty()) {
                        produced = p + 1;
                        actual.b_(t);

                        int c = consumed + 1;
                        // After every limit main items, limit is passed to upstream's
                        // onNumberChanged, the same method this class uses to take new demand, and
                        // the count restarts.
                        if (c == limit) {
                            consumed = 0;
                            upstream.get().onNumberChanged(c);
                        } else {
                            consumed = c;
                        }
                    } else {
                        q.offer(t);
                    }
                } else {
                    ItemQueue<T> q = getOrCreateQueue();
                    q.offer(t);
                }
                // If no other thread signalled work meanwhile, the counter is back at 0 and there
                // is nothing to flush.
                if (decrementAndGet() == 0) {
                    return;
                }
            } else {
                // Another thread holds the counter; queue the item and let that thread's drain
                // pick it up, unless the counter just dropped to 0.
                ItemQueue<T> q = getOrCreateQueue();
                q.offer(t);
                if (getAndIncrement() != 0) {
                    return;
                }
            }

            drainLoop();
        }

        @Override
        public void a_(Throwable t) {
            // When error.뒯 accepts t, the main source is cancelled and the error is delivered by
            // the drain. Otherwise it goes to RxJavaPlugins.onError.
            if (error.뒯(t)) {
                ub48d.뒯(upstream);
                ua455.뒯(otherSubscriber);
                drain();
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void A_() {
            mainDone = true;
            drain();
        }

        @Override
        public void onNumberChanged(long n) {
            u4196.뒯(requested, n);
            drain();
        }

        @Override
        public void onFinished() {
            // Cancelled is set first so any running drain stops and clears its state on its next
            // check.
            cancelled = true;
            ub48d.뒯(upstream);
            ua455.뒯(otherSubscriber);

            // With no drain running, this thread clears the buffers itself. The counter is left
            // raised, so no later drain or fast path ever starts.
            if (getAndIncrement() == 0) {
                queue = null;
                item = null;
            }
        }

        /**
         * Same exclusive pattern as b_, but the value is parked in item with STATE_HAS_ITEM rather
         * than queued.
         */
        void emitScalar(T t) {
            if (compareAndSet(0, 1)) {
                long p = produced;
                if (requested.get() != p) {
                    produced = p + 1;
                    actual.b_(t);
                    // The fast path does not release the counter here; drainLoop starts with
                    // missed = 1 and releases it while flushing anything queued meanwhile.
                    state = STATE_EMPTY;
                } else {
                    item = t;
                    state = STATE_HAS_ITEM;
                    if (decrementAndGet() == 0) {
                        return;
                    }
                }
            } else {
                item = t;
                state = STATE_HAS_ITEM;
                if (getAndIncrement() != 0) {
                    return;
                }
            }

            drainLoop();
        }

        void otherError(Throwable e) {
            if (error.뒯(e)) {
                ub48d.뒯(upstream);
                drain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        void otherComplete() {
            // A parked item must survive completion so that it is still delivered before the
            // output ends.
            if (state != STATE_HAS_ITEM) {
                state = STATE_EMPTY;
            }
            drain();
        }

        ItemQueue<T> getOrCreateQueue() {
            ItemQueue<T> q = queue;
            if (q == null) {
                // Created on first need, with capacity Flowable.bufferSize().
                q = new ud28f<T>(Flowable.bufferSize());
                queue = q;
            }
            return q;
        }

        void drain() {
            // Only the caller that moves the counter off 0 runs the loop; others just leave a
            // missed mark.
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        void drainLoop() {
            u3c26<? super T> s = actual;
            long e = produced;
            int c = consumed;
            int lim = limit;
            // Accounts for the increment that got this thread in; any extra increments made
            // meanwhile force another pass.
            int missed = 1;

            for (;;) {

                long r = requested.get();

                while (e != r) {
                    if (cancelled) {
                        item = null;
                        queue = null;
                        return;
                    }

                    if (error.get() != null) {
                        item = null;
                        queue = null;
                        s.a_(error.뒯());
                        return;
                    }

                    int st = state;
                    // The other source's item goes out before queued items and does not count
                    // toward the upstream replenish.
                    if (st == STATE_HAS_ITEM) {
                        T v = item;
                        item = null;
                        state = STATE_EMPTY;
                        s.b_(v);
                        e++;
                        continue;
                    }

                    boolean d = mainDone;
                    ItemQueue<T> q = queue;
                    T v = q != null ? q.poll() : null;
                    boolean empty = v == null;

                    // All three conditions are needed: main finished, queue empty and the other
                    // side settled.
                    if (d && empty && st == STATE_EMPTY) {
                        queue = null;
                        s.A_();
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    s.b_(v);

                    e++;
                    if (++c == lim) {
                        c = 0;
                        upstream.get().onNumberChanged(lim);
                    }
                }

                // With demand used up, terminal states are still checked so completion and errors
                // are not held back waiting for a request.
                if (e == r) {
                    if (cancelled) {
                        item = null;
                        queue = null;
                        return;
                    }

                    if (error.get() != null) {
                        item = null;
                        queue = null;
                        s.a_(error.뒯());
                        return;
                    }

                    boolean d = mainDone;
                    ItemQueue<T> q = queue;
                    boolean empty = q == null || q.isEmpty();
                    if (d && empty && state == STATE_EMPTY) {
                        queue = null;
                        s.A_();
                        return;
                    }
                }

                produced = e;
                this.consumed = c;
                // Subtracts the work already handled; a nonzero result means new work came in
                // during this pass, so the loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        static final class OtherSubscriber<T> extends AtomicReference<ua097>
        implements Observer2<T> {

            private static final long serialVersionUID = -2935427570954647017L;

            final MergingSubscriber<T> parent;

            OtherSubscriber(MergingSubscriber<T> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(ua097 d) {
                ua455.썐(this, d);
            }

            @Override
            public void onNext(T t) {
                parent.emitScalar(t);
            }

            @Override
            public void onError(Throwable e) {
                parent.otherError(e);
            }

            @Override
            public void onComplete() {
                parent.otherComplete();
            }
        }
    }
}
