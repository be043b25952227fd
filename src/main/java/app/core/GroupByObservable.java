/*
 * Splits source items into groups by a computed key and emits each group downstream as a
 * KeyedRequest the first time its key appears. GroupByObserver applies keySelector and
 * valueSelector to every item and routes the value into that key's GroupedObservable. Each group
 * delegates to a UnicastGroupState, which queues values and drains them to its single observer.
 * GroupByObserver's integer count starts at 1 for the outer subscriber and rises by one per
 * created group. Disposing the outer subscriber and releasing a group each lower it, and upstream
 * is disposed when it reaches zero. Errors and completion go to every open group first, then
 * downstream.
 */
package app.core;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class GroupByObservable<T, K, V> extends AbstractObservable<T, KeyedRequest<K, V>> {
    final Function<? super T, ? extends K> keySelector;
    final Function<? super T, ? extends V> valueSelector;
    final int bufferSize;
    final boolean delayError;

    public GroupByObservable(
            ObservableSource<T> source,
            Function<? super T, ? extends K> keySelector,
            Function<? super T, ? extends V> valueSelector,
            int bufferSize, boolean delayError) {
        super(source);
        this.keySelector = keySelector;
        this.valueSelector = valueSelector;
        this.bufferSize = bufferSize;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(Observer<? super KeyedRequest<K, V>> observer) {
        // One GroupByObserver is created per subscriber, so each subscriber gets its own group map
        // and reference count.
        source.subscribe(new GroupByObserver<T, K, V>(observer, keySelector, valueSelector, bufferSize, delayError));
    }

    /**
     * Holds one group's buffered values and its single observer. The inherited integer is a
     * work-in-progress counter, so only one thread runs the drain loop at a time, while any other
     * caller only increments it.
     */
    static final class UnicastGroupState<T, K>
            extends AtomicInteger
            implements Disposable, ObservableSource<T> {

        private static final long serialVersion = -3852313036005250360L;

        final AtomicBoolean cancelled;
        final K key;
        /**
         * Accepts values before any observer subscribes and keeps them until the drain loop
         * delivers them; bufferSize sets the queue's initial chunk capacity.
         */
        final SpscLinkedArrayQueue<T> queue;
        final GroupByObserver<?, K, T> parent;

        final boolean delayError;

        final AtomicBoolean once;
        final AtomicReference<Observer<? super T>> downstream;

        /**
         * Written before drain is called by onError and onComplete; error is assigned before done,
         * so a drain that sees done true also sees the error.
         */
        volatile boolean done;
        Throwable error;

        UnicastGroupState(int bufferSize, GroupByObserver<?, K, T> parent, K key, boolean delayError) {
            this.cancelled = new AtomicBoolean();
            this.once = new AtomicBoolean();
            this.downstream = new AtomicReference<Observer<? super T>>();
            this.queue = new SpscLinkedArrayQueue<T>(bufferSize);
            this.parent = parent;
            this.key = key;
            this.delayError = delayError;
        }

        @Override
        public void dispose() {
            if (cancelled.compareAndSet(false, true)) {
                // When no drain is running, the group is released right away. Otherwise the
                // increment makes the running drain loop again, and there checkTerminated handles
                // the cancellation once an observer is set.
                if (getAndIncrement() == 0) {
                    downstream.lazySet(null);
                    parent.releaseGroup(key);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled.get();
        }

        @Override
        public void subscribe(Observer<? super T> subscriber) {
            if (once.compareAndSet(false, true)) {

                // onSubscribe comes before the observer is stored, so an observer that disposes
                // inside onSubscribe is caught by the cancelled check and is never stored for
                // delivery.
                subscriber.onSubscribe(this);
                downstream.lazySet(subscriber);
                if (cancelled.get()) {
                    downstream.lazySet(null);
                } else {
                    drain();
                }
            } else {
                // A second observer receives an IllegalStateException instead of values, because
                // the once flag was already taken.
                EmptyDisposable.error(new IllegalStateException("Only one Observer allowed!"), subscriber);
            }
        }

        public void onNext(T t) {
            queue.offer(t);
            drain();
        }

        public void onError(Throwable e) {
            error = e;
            done = true;
            drain();
        }

        public void onComplete() {
            done = true;
            drain();
        }

        void drain() {
            // A non-zero previous count means another call is draining. Its increment is picked up
            // as a missed pass, so the running loop goes round again.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            boolean delayError = this.delayError;
            SpscLinkedArrayQueue<T> q = queue;
            Observer<? super T> a = downstream.get();

            for (; ; ) {

                // Before an observer subscribes, a is null: values stay queued and terminal state
                // is not acted on until subscribe triggers a drain.
                if (a != null) {

                    for (; ; ) {
                        boolean d = done;
                        T v = q.poll();
                        boolean empty = v == null;

                        if (checkTerminated(d, empty, a, delayError)) {
                            return;
                        }

                        if (empty) {
                            break;
                        }

                        a.onNext(v);
                    }
                }

                // Subtracts the passes handled so far. For example, if one onNext arrives
                // mid-drain, the count is 2, so addAndGet(-1) returns 1 and the loop runs once
                // more; a result of 0 ends it.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
                // Picks up an observer that subscribed while this loop was running with none.
                if (a == null) {
                    a = downstream.get();
                }
            }
        }

        boolean checkTerminated(boolean d, boolean empty,
                                Observer<? super T> a, boolean delayError) {
            // Cancellation takes priority over pending values and terminal signals: the queue is
            // emptied and the group is released from its parent.
            if (cancelled.get()) {
                queue.clear();
                parent.releaseGroup(key);
                downstream.lazySet(null);
                return true;
            }

            if (d) {
                // With delayError, an error or completion is sent only after every queued value
                // has been delivered.
                if (delayError) {
                    if (empty) {
                        Throwable e = error;
                        downstream.lazySet(null);
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        return true;
                    }
                } else {
                    // Without delayError, an error is sent at once and any queued values are
                    // discarded. Completion still waits for the queue to empty.
                    Throwable e = error;
                    if (e != null) {
                        queue.clear();
                        downstream.lazySet(null);
                        a.onError(e);
                        return true;
                    } else if (empty) {
                        downstream.lazySet(null);
                        a.onComplete();
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * The group object emitted downstream, pairing a key with a UnicastGroupState. Subscribers are
     * forwarded to the state, and GroupByObserver pushes values through onNext.
     */
    static final class GroupedObservable<K, T> extends KeyedRequest<K, T> {
        final UnicastGroupState<T, K> state;

        public static <T, K> GroupedObservable<K, T> create(
                K key,
                int bufferSize,
                GroupByObserver<?, K, T> parent,
                boolean delayError) {
            UnicastGroupState<T, K> state = new UnicastGroupState<T, K>(bufferSize, parent, key, delayError);
            return new GroupedObservable<K, T>(key, state);
        }

        protected GroupedObservable(K key, UnicastGroupState<T, K> state) {
            super(key);
            this.state = state;
        }

        @Override
        protected void subscribeActual(Observer<? super T> o) {
            state.subscribe(o);
        }

        public void onNext(T t) {
            state.onNext(t);
        }

        public void onError(Throwable e) {
            state.onError(e);
        }

        public void onComplete() {
            state.onComplete();
        }
    }

    /**
     * Receives source items, keeps a map from key to open group, and reference-counts the outer
     * subscription plus every open group.
     */
    public static final class GroupByObserver<T, K, V>
            extends AtomicInteger
            implements Observer<T>, Disposable {

        private static final long serialVersion = -3688291656102519502L;
        // Map key standing in for a null group key.
        static final Object nullKey = new Object();

        final Observer<? super KeyedRequest<K, V>> downstream;
        final Function<? super T, ? extends K> keySelector;
        final Function<? super T, ? extends V> valueSelector;
        final int bufferSize;
        final boolean delayError;
        final Map<Object, GroupedObservable<K, V>> groups;

        final AtomicBoolean cancelled;
        Disposable upstream;

        public GroupByObserver(Observer<? super KeyedRequest<K, V>> downstream,
                               Function<? super T, ? extends K> keySelector,
                               Function<? super T, ? extends V> valueSelector,
                               int bufferSize, boolean delayError) {
            this.cancelled = new AtomicBoolean();
            this.downstream = downstream;
            this.keySelector = keySelector;
            this.valueSelector = valueSelector;
            this.bufferSize = bufferSize;
            this.delayError = delayError;
            this.groups = new ConcurrentHashMap<Object, GroupedObservable<K, V>>();
            // The initial count of 1 stands for the outer downstream subscriber.
            lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T item) {
            Object key;
            K keyfor;
            try {
                keyfor = keySelector.apply(item);
                // A failing keySelector disposes upstream and terminates the outer stream and all
                // open groups through onError.
                key = keyfor != null ? keyfor : nullKey;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }
            GroupedObservable<K, V> group = groups.get(key);
            if (group == null) {
                // After the outer subscriber has disposed, items with new keys are dropped, but
                // items whose group already exists are still delivered.
                if (cancelled.get()) {
                    return;
                }
                group = GroupedObservable.create(keyfor, bufferSize, this, delayError);
                groups.put(key, group);

                // The count is raised before the group is emitted, so the new group is counted
                // even if the downstream releases it during onNext.
                getAndIncrement();
                downstream.onNext(group);
            }

            V v;
            try {
                // A null value from valueSelector becomes a NullPointerException and takes the
                // same error path as a selector failure.
                v = ObjectHelper.requireNonNull(valueSelector.apply(item), "The value supplied is null");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }

            group.onNext(v);
        }

        @Override
        public void onError(Throwable e) {
            // A snapshot is taken and the map cleared before signalling, so each group present at
            // this moment is signalled once.
            List<GroupedObservable<K, V>> list = new ArrayList<GroupedObservable<K, V>>(groups.values());
            groups.clear();

            for (GroupedObservable<K, V> g : list) {
                g.onError(e);
            }

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            List<GroupedObservable<K, V>> list = new ArrayList<GroupedObservable<K, V>>(groups.values());
            groups.clear();

            for (GroupedObservable<K, V> g : list) {
                g.onComplete();
            }

            downstream.onComplete();
        }

        @Override
        public void dispose() {
            if (cancelled.compareAndSet(false, true)) {
                // Upstream stays alive while any group is still counted. For example, with two
                // open groups the count is 3, so disposing here leaves 2 and upstream keeps
                // running.
                if (decrementAndGet() == 0) {
                    upstream.dispose();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled.get();
        }

        @SuppressWarnings("unchecked")
        public void releaseGroup(K key) {
            if (key == null) {
                key = (K) nullKey;
            }
            groups.remove(key);
            // Called when a group is cancelled. Releasing the last group after the outer
            // subscriber has disposed brings the count to zero and disposes upstream.
            if (decrementAndGet() == 0) {
                upstream.dispose();
            }
        }
    }
}
