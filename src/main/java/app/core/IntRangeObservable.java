/*
 * Emits consecutive integers starting at start, count of them, and then completes. Each subscriber
 * gets its own RangeSubscription, which either pushes the values in a loop or, once synchronous
 * fusion is granted, hands them out through poll. Its atomic int is 0 while active and 1 once it
 * is disposed or finished.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.observers.BasicIntQueueDisposable;

public final class IntRangeObservable extends Observable<Integer> {
    private final int start;
    private final long end;

    /**
     * The end is summed in long so that start plus count cannot wrap. For start 3 and count 2, end
     * is 5 and the values are 3 and 4.
     */
    public IntRangeObservable(int start, int count) {
        this.start = start;
        this.end = (long)start + count;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // onSubscribe runs before emit, so the observer can dispose or request fusion first;
        // either one stops the push loop.
        IntRangeObservable.RangeSubscription subscription = new IntRangeObservable.RangeSubscription(observer, start, end);
        observer.onSubscribe(subscription);
        subscription.emit();
    }

    static final class RangeSubscription extends BasicIntQueueDisposable {
        private static final long SERIAL_VERSION = 396518478098735504L;
        final Observer<? super Integer> downstream;
        final long end;
        long index;
        boolean cancelled;

        RangeSubscription(Observer<? super Integer> downstream, long index, long end) {
            this.downstream = downstream;
            this.index = index;
            this.end = end;
        }

        /**
         * The state is checked before each item so a disposal stops the loop at once. A count of 0
         * emits nothing and completes right away.
         */
        void emit() {
            if (this.cancelled) {
                return;
            }
            long idx = this.index;
            long last = this.end;

            Observer<? super Integer> observer;
            for(observer = this.downstream; idx != last; ++idx) {
                if (this.get() != 0) {
                    return;
                }

                observer.onNext((int)idx);
            }

            // The state is set to 1 before onComplete so the subscription reports itself disposed
            // after it has finished.
            if (this.get() == 0) {
                this.lazySet(1);
                observer.onComplete();
            }

        }

        @Override
        public int requestFusion(int mode) {
            // Only synchronous fusion (bit 1) is accepted. The flag makes emit return, and values
            // are then pulled through poll.
            if ((mode & 1) != 0) {
                this.cancelled = true;
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Returns the current index and advances it; at the end it marks the subscription done and
         * returns null, which signals that no values are left.
         */
        @NullableValue
        public Integer nextValue() {
            long i = this.index;
            if (i != this.end) {
                this.index = i + 1L;
                return (int)i;
            } else {
                this.lazySet(1);
                return null;
            }
        }

        @Override
        public boolean isEmpty() {
            return this.index == this.end;
        }

        @Override
        public void clear() {
            this.index = this.end;
            this.lazySet(1);
        }

        @Override
        public void dispose() {
            this.set(1);
        }

        @Override
        public boolean isDisposed() {
            return this.get() != 0;
        }

        @Override
        @NullableValue
        public Object poll() {
            return this.nextValue();
        }
    }
}
