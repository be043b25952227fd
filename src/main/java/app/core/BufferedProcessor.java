/*
 * Multicasts one upstream to many subscribers through one bounded queue. Each item goes to every
 * current subscriber at once, and only as far as the smallest outstanding request allows. onNext,
 * offer, onError and onComplete enqueue items or record the end state, then call drain, the only
 * emitter of items, which the wip counter keeps to one thread at a time. Subscribers sit in a
 * copy-on-write array swapped by compare-and-set, and its TERMINATED sentinel sends later
 * subscribers straight to a terminal signal. The queue comes from onSubscribe, possibly the
 * upstream's fused queue, or from useSpscQueue or useSpmcQueue, which claim the single upstream
 * slot first.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

@BackpressureSupport(BackpressureKind.FULL)
@SchedulerSupport("none")
public final class BufferedProcessor<T>
        extends FlowableSource<T> {

    /**
     * The factories differ only in queue capacity, which defaults to bufferSize(), and in whether
     * delayError is on.
     */
    @Experimental
    @NonNull
    public static <T> BufferedProcessor<T> create() {
        return new BufferedProcessor<T>(bufferSize(), false);
    }

    @Experimental
    @NonNull
    public static <T> BufferedProcessor<T> create(boolean delayError) {
        return new BufferedProcessor<T>(bufferSize(), delayError);
    }

    @Experimental
    @NonNull
    public static <T> BufferedProcessor<T> createSized(int bufferSize) {
        return new BufferedProcessor<T>(bufferSize, false);
    }

    @Experimental
    @NonNull
    public static <T> BufferedProcessor<T> createSizedDelayed(int bufferSize, boolean delayError) {
        return new BufferedProcessor<T>(bufferSize, delayError);
    }


    /**
     * Queue capacity, and also the amount requested from upstream when it subscribes.
     */
    final int bufferSize;

    /**
     * Drain guard: the caller that raises it from 0 runs the loop, and later callers only add
     * missed work for that loop to repeat.
     */
    final AtomicInteger wip;

    /**
     * Replaced whole and never changed in place; EMPTY and TERMINATED both have length 0 and are
     * told apart only by identity.
     */
    final AtomicReference<BufferSubscription<T>[]> subscribers;

    /**
     * Set once, either to the real upstream or to EmptySubscription when useSpscQueue or
     * useSpmcQueue claims it for offer-driven use.
     */
    final AtomicReference<Subscription> upstream;

    final boolean delayError;

    /**
     * Set by the first onError or onComplete, or by remove when the last subscriber leaves under
     * delayError; onNext and offer are ignored once it is set.
     */
    final AtomicBoolean terminated;

    /**
     * Replenishment batch of three quarters of bufferSize: 128 - (128 >> 2) = 96, so every 96
     * consumed items request 96 more; for bufferSize 1 it is 1 - 0 = 1.
     */
    final int limit;

    /**
     * 0 without fusion, otherwise the mode the upstream queue accepted; only onSubscribe writes
     * it.
     */
    int sourceMode;

    /**
     * Items consumed since the last replenishment request; only drain reads or writes it.
     */
    int consumerIndex;

    /**
     * done, error and queue are volatile because upstream threads write them while the drain loop
     * may run on another thread.
     */
    volatile boolean done;

    volatile Throwable error;

    volatile SimpleQueue<T> queue;

    BufferedProcessor(int bufferSize, boolean delayError) {
        // A zero or negative size is rejected here, which keeps limit at least 1.
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        this.bufferSize = bufferSize;
        this.limit = bufferSize - (bufferSize >> 2);
        this.wip = new AtomicInteger();
        this.subscribers = new AtomicReference<BufferSubscription<T>[]>(EMPTY);
        this.upstream = new AtomicReference<Subscription>();
        this.delayError = delayError;
        this.terminated = new AtomicBoolean();
    }

    public void useSpscQueue() {
        // Succeeds only if no upstream has subscribed yet. Afterwards items must arrive through
        // offer, and onSubscribe skips any real upstream.
        if (SubscriptionHelper.setOnce(upstream, EmptySubscription.INSTANCE)) {
            queue = new SpscArrayQueue<T>(bufferSize);
        }
    }

    public void useSpmcQueue() {
        if (SubscriptionHelper.setOnce(upstream, EmptySubscription.INSTANCE)) {
            queue = new SpmcArrayQueue<T>(bufferSize);
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.setOnce(upstream, s)) {

            if (s instanceof QueueSubscription) {
                @SuppressWarnings("unchecked")
                QueueSubscription<T> qs = (QueueSubscription<T>) s;

                // fusion mode 1 delivers synchronously, mode 2 asynchronously
                int m = qs.requestFusion(3);
                // Synchronous fusion: the upstream queue already holds every item, so the source
                // is marked done at once and nothing is requested. drain then polls it as
                // subscribers request.
                if (m == 1) {
                    sourceMode = m;
                    queue = qs;
                    done = true;
                    drain();
                    return;
                }
                // Asynchronous fusion: items are polled from the upstream queue, and onNext calls
                // only wake drain.
                if (m == 2) {
                    sourceMode = m;
                    queue = qs;
                    s.request(bufferSize);
                    return;
                }
            }

            // The queue is sized to match the request below, so a source that honors demand can
            // never overflow it.
            queue = new SpscArrayQueue<T>(bufferSize);

            s.request(bufferSize);
        }
    }

    @Override
    public void onNext(T t) {
        if (terminated.get()) {
            return;
        }

        if (sourceMode == 0) {
            ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
            // A full queue means upstream sent more than was requested, so it is cancelled and the
            // processor ends with MissingBackpressureException.
            if (!queue.offer(t)) {
                SubscriptionHelper.cancel(upstream);
                onError(new MissingBackpressureException());
                return;
            }
        }
        drain();
    }

    /**
     * Lets callers push items directly. It returns false instead of failing when terminated, when
     * a fused upstream owns the queue, or when the queue is full.
     */
    public boolean offer(T t) {
        if (terminated.get()) {
            return false;
        }
        ObjectHelper.requireNonNull(t, "offer called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (sourceMode == 0 && queue.offer(t)) {
            drain();
            return true;
        }
        return false;
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Only the first terminal signal wins, and later errors go to RxPlugins.onError. error is
        // written before done, so a drain that sees done also sees the error.
        if (terminated.compareAndSet(false, true)) {
            error = t;
            done = true;
            drain();
        } else {
            RxPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (terminated.compareAndSet(false, true)) {
            done = true;
            drain();
        }
    }

    @Override
    public boolean hasSubscribers() {
        return subscribers.get().length != 0;
    }

    @Override
    public Throwable getThrowable() {
        return terminated.get() ? error : null;
    }

    @Override
    public boolean hasThrowable() {
        return terminated.get() && error != null;
    }

    @Override
    public boolean hasComplete() {
        return terminated.get() && error == null;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        BufferSubscription<T> bs = new BufferSubscription<T>(s, this);
        // onSubscribe runs before add so the subscriber can request or cancel first. A cancel
        // there finds nothing to remove, which is why the MIN_VALUE check follows add.
        s.onSubscribe(bs);
        if (add(bs)) {
            if (bs.get() == Long.MIN_VALUE) {
                remove(bs);
            } else {
                drain();
            }
        } else {
            // add fails only on TERMINATED. The late subscriber gets the stored error when the
            // processor is terminated or delayError is off, and onComplete otherwise.
            if (terminated.get() || !delayError) {
                Throwable e = error;
                if (e != null) {
                    s.onError(e);
                    return;
                }
            }
            s.onComplete();
        }
    }

    /**
     * Copy-on-write append, retried until the compare-and-set succeeds; it returns false only once
     * the array is TERMINATED.
     */
    boolean add(BufferSubscription<T> bs) {
        for (;;) {
            BufferSubscription<T>[] current = subscribers.get();

            if (current == TERMINATED) {
                return false;
            }

            int n = current.length;

            @SuppressWarnings("unchecked")
            BufferSubscription<T>[] next = new BufferSubscription[n + 1];
            System.arraycopy(current, 0, next, 0, n);
            next[n] = bs;

            if (subscribers.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /**
     * Removes by identity; an absent subscriber, or an empty or TERMINATED array, leaves
     * everything as is.
     */
    @SuppressWarnings("unchecked")
    void remove(BufferSubscription<T> bs) {
        for (;;) {
            BufferSubscription<T>[] current = subscribers.get();

            int n = current.length;
            if (n == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < n; i++) {
                if (current[i] == bs) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            BufferSubscription<T>[] next;

            // When the last subscriber leaves with delayError on, the processor shuts down: it
            // cancels upstream and marks itself terminated with no error, so hasComplete turns
            // true. Otherwise the array goes back to EMPTY and the queue keeps filling for the
            // next subscriber.
            if (n == 1) {
                if (delayError) {
                    if (!subscribers.compareAndSet(current, TERMINATED)) {
                        continue;
                    }
                    SubscriptionHelper.cancel(upstream);
                    terminated.set(true);
                    return;
                } else {
                    next = EMPTY;
                }
            } else {
                next = new BufferSubscription[n - 1];

                // Copies around index j: for n = 3 and j = 1, element 0 stays at 0 and element 2
                // moves to 1.
                System.arraycopy(current, 0, next, 0, j);
                System.arraycopy(current, j + 1, next, j, n - j - 1);
            }

            if (subscribers.compareAndSet(current, next)) {
                return;
            }
        }
    }

    void drain() {
        // Only the caller that moves wip from 0 runs the loop; the others leave their increment
        // behind as missed work.
        if (wip.getAndIncrement() != 0) {
            return;
        }

        int missed = 1;
        AtomicReference<BufferSubscription<T>[]> bsref = subscribers;
        int idx = consumerIndex;
        final int lim = limit;
        // True for every mode except synchronous fusion, where the whole source is already queued
        // and no further upstream requests are made.
        final boolean sync = sourceMode != 1;

        outer:
        for (;;) {
            SimpleQueue<T> q = queue;
            // While no queue exists, or while there are no subscribers, items stay buffered.
            if (q != null) {
                BufferSubscription<T>[] bs = bsref.get();
                int n = bs.length;

                if (n != 0) {
                    // r becomes the smallest outstanding demand among subscribers that have not
                    // cancelled (cancelled ones hold MIN_VALUE). Example: A requested 10 and got
                    // 4, B requested 3 and got 0, so r = min(6, 3) = 3. If every subscriber
                    // cancelled, r stays -1 and nothing is emitted.
                    long r = -1;
                    for (BufferSubscription<T> a : bs) {
                        long s = a.get();
                        if (s >= 0) {
                            if (r == -1) {
                                r = s - a.emitted;
                            } else {
                                r = Math.min(r, s - a.emitted);
                            }
                        }
                    }

                    while (r > 0) {

                        // Rechecked for each item. TERMINATED means the last subscriber left under
                        // delayError, so the buffer is dropped; any other change restarts the
                        // outer loop so demand is recomputed for the new set.
                        BufferSubscription<T>[] bs1 = bsref.get();
                        if (bs1 == TERMINATED) {
                            q.clear();
                            return;
                        }
                        if (bs != bs1) {
                            continue outer;
                        }

                        // done is read before poll. If it was already set, no item can follow, so
                        // an empty poll really means the end; reading it after could miss an item
                        // enqueued in between.
                        boolean d = done;
                        T v;

                        try {
                            v = q.poll();
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            SubscriptionHelper.cancel(upstream);
                            v = null;
                            error = ex;
                            done = true;
                            d = true;
                        }

                        boolean empty = v == null;

                        if (d && empty) {
                            Throwable ex = error;

                            if (ex != null) {
                                // Swapping in TERMINATED first makes later subscribers fail add
                                // and receive the terminal signal in subscribeActual instead.
                                @SuppressWarnings("unchecked")
                                BufferSubscription<T>[] b = bsref.getAndSet(TERMINATED);
                                for (BufferSubscription<T> a : b) {
                                    a.onError(ex);
                                }
                            } else {
                                @SuppressWarnings("unchecked")
                                BufferSubscription<T>[] b = bsref.getAndSet(TERMINATED);
                                for (BufferSubscription<T> a : b) {
                                    a.onComplete();
                                }
                            }
                            return;
                        }

                        if (empty) {
                            break;
                        }

                        // Cancelled entries are still in this snapshot; their onNext drops the
                        // item without counting it.
                        for (BufferSubscription<T> a : bs) {
                            a.onNext(v);
                        }

                        r--;

                        if (sync) {
                            if (++idx == lim) {
                                idx = 0;
                                upstream.get().request(lim);
                            }
                        }
                    }

                    // Demand is used up, but completion must not wait for another request, so a
                    // finished and empty queue is terminated here as well.
                    if (r == 0) {
                        BufferSubscription<T>[] bs1 = bsref.get();
                        if (bs1 == TERMINATED) {
                            q.clear();
                            return;
                        }
                        if (bs != bs1) {
                            continue outer;
                        }

                        if (done && q.isEmpty()) {
                            Throwable ex = error;

                            if (ex != null) {
                                @SuppressWarnings("unchecked")
                                BufferSubscription<T>[] b = bsref.getAndSet(TERMINATED);
                                for (BufferSubscription<T> a : b) {
                                    a.onError(ex);
                                }
                            } else {
                                @SuppressWarnings("unchecked")
                                BufferSubscription<T>[] b = bsref.getAndSet(TERMINATED);
                                for (BufferSubscription<T> a : b) {
                                    a.onComplete();
                                }
                            }
                            return;
                        }
                    }
                }
            }

            consumerIndex = idx;
            // Subtracting the work handled leaves a nonzero count when drain was called in the
            // meantime, so the loop runs again.
            missed = wip.addAndGet(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    /**
     * Per-subscriber handle. Its long value is the total requested, and Long.MIN_VALUE once
     * cancelled. emitted counts delivered items and is touched only from drain, so the total minus
     * emitted is the outstanding demand.
     */
    static final class BufferSubscription<T> extends AtomicLong implements Subscription {

        private static final long serialVersionUID = -363282618957264509L;
        final Subscriber<? super T> downstream;

        final BufferedProcessor<T> parent;

        long emitted;

        BufferSubscription(Subscriber<? super T> downstream, BufferedProcessor<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            // Adds n to the total and caps overflow at Long.MAX_VALUE: from MAX_VALUE - 5, adding
            // 10 wraps negative and is stored as MAX_VALUE. An unbounded or cancelled total is
            // left alone.
            if (SubscriptionHelper.validate(n)) {
                for (;;) {
                    long r = get();
                    if (r == Long.MIN_VALUE) {
                        return;
                    }
                    if (r == Long.MAX_VALUE) {
                        return;
                    }
                    long u = r + n;
                    if (u < 0) {
                        u = Long.MAX_VALUE;
                    }
                    if (compareAndSet(r, u)) {
                        break;
                    }
                }
                parent.drain();
            }
        }

        @Override
        public void cancel() {
            if (getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
                parent.remove(this);
            }
        }

        void onNext(T t) {
            if (get() != Long.MIN_VALUE) {
                emitted++;
                downstream.onNext(t);
            }
        }

        void onError(Throwable t) {
            if (get() != Long.MIN_VALUE) {
                downstream.onError(t);
            }
        }

        void onComplete() {
            if (get() != Long.MIN_VALUE) {
                downstream.onComplete();
            }
        }
    }

    /**
     * Distinct empty arrays: EMPTY means no subscribers yet, and TERMINATED means none will be
     * accepted.
     */
    static final BufferSubscription[] EMPTY = new BufferSubscription[0];

    static final BufferSubscription[] TERMINATED = new BufferSubscription[0];
}
