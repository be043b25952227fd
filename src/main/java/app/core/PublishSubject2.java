package app.core;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;
import org.reactivestreams.Subscription;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps only the last value it receives and hands it to its subscribers once it
 * completes; subscribers arriving after termination receive the same terminal result.
 */
public final class PublishSubject2<T> extends FlowableProcessor<T> {

    static final PublishSubscriber[] EMPTY = new PublishSubscriber[0];
    static final PublishSubscriber[] TERMINATED = new PublishSubscriber[0];
    T value;
    Throwable terminalError;

    final AtomicReference<PublishSubscriber<T>[]> subscribers = new AtomicReference<>(EMPTY);

    /**
     * Creates a new instance.
     *
     * @param <T> the value type
     */
    @CheckReturnValue
    @NonNull
    public static <T> PublishSubject2<T> create() {
        return new PublishSubject2<>();
    }

    PublishSubject2() {
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (subscribers.get() == TERMINATED) {
            s.cancel();
        } else {
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (subscribers.get() == TERMINATED) {
            return;
        }

        this.value = t;
    }

    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        if (subscribers.get() == TERMINATED) {
            RxJavaPlugins.onError(t);
            return;
        }

        this.value = null;
        terminalError = t;

        for (PublishSubscriber<T> s : subscribers.getAndSet(TERMINATED)) {
            s.emitError(t);
        }
    }

    @Override
    public void onComplete() {
        if (subscribers.get() == TERMINATED) {
            return;
        }

        T v = value;

        PublishSubscriber<T>[] array = subscribers.getAndSet(TERMINATED);

        if (v == null) {
            for (PublishSubscriber<T> s : array) {
                s.emitComplete();
            }
        } else {
            for (PublishSubscriber<T> s : array) {
                s.complete(v);
            }
        }
    }

    @Override
    public boolean hasSubscribers() {
        return subscribers.get().length != 0;
    }

    @Override
    public boolean hasThrowable() {
        return subscribers.get() == TERMINATED && terminalError != null;
    }

    @Override
    public boolean hasComplete() {
        return subscribers.get() == TERMINATED && terminalError == null;
    }

    @Override
    @NotNull
    public Throwable getThrowable() {
        return subscribers.get() == TERMINATED ? terminalError : null;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> t) {
        PublishSubscriber ps = new PublishSubscriber<>(t, this);
        t.onSubscribe(ps);
        if (!this.add(ps)) {
            Throwable ex = this.terminalError;
            if (ex != null) {
                t.onError(ex);
            } else {
                T v = this.value;
                if (v != null) {
                    ps.complete(v);
                } else {
                    ps.emitComplete();
                }
            }
        } else {
            if (ps.isCancelled()) {
                this.remove(ps);
            }
        }

    }

    boolean add(PublishSubscriber<T> ps) {
        while(true) {
            PublishSubscriber<T>[] a = subscribers.get();
            if (a == TERMINATED) {
                return false;
            }

            int n = a.length;

            PublishSubscriber<T>[] b = new PublishSubscriber[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = ps;

            if (subscribers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    void remove(PublishSubscriber<T> ps) {
        while(true) {
            PublishSubscriber<T>[] a = subscribers.get();
            int n = a.length;
            if (n == 0) {
                return;
            }

            int j = -1;
            for (int i = 0; i < n; i++) {
                if (a[i] == ps) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            PublishSubscriber<T>[] b;
            if (n == 1) {
                b = EMPTY;
            } else {
                b = new PublishSubscriber[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }

            if (subscribers.compareAndSet(a, b)) {
                return;
            }
        }
    }
    /**
     * Returns true if the subject has terminated and holds a value.
     * <p>
     * Note that without external synchronization, the return value
     * may not be in sync with the {@link #getValue()} method.
     *
     * @return true if the subject has a value
     */
    public boolean hasValue() {
        return subscribers.get() == TERMINATED && value != null;
    }

    /**
     * Returns the value once the subject has terminated, otherwise null.
     * <p>
     * Note that without external synchronization, the return value
     * may not be in sync with the {@link #hasValue()} or {@link #hasThrowable} method.
     *
     * @return the value or null if no value is present
     */
    @NotNull
    public T getValue() {
        return subscribers.get() == TERMINATED ? value : null;
    }

    /**
     * Returns an array holding the current value, or an empty array if there is none.
     *
     * @see #getValuesArray(Object[])
     */
    @Deprecated
    public Object[] getValues() {
        T v = getValue();
        if (v != null) {
            return new Object[] { v };
        }
        return new Object[0];
    }

    /**
     * Copies the current value into the first slot of the given array, growing an
     * empty array to one element, and puts null after it when there is room.
     * Without a value, the first slot is cleared.
     *
     * @param array the array to fill in
     * @return the input or a new array if the capacity was insufficient
     */
    @Deprecated
    public T[] getValuesArray(T[] array) {
        T v = getValue();
        if (v != null) {
            if (array.length == 0) {
                array = Arrays.copyOf(array, 1);
            }
            array[0] = v;
            if (array.length != 1) {
                array[1] = null;
            }
        } else {
            if (array.length != 0) {
                array[0] = null;
            }
        }
        return array;
    }

    static final class PublishSubscriber<T> extends DeferredScalarSubscription<T> {

        private static final long serialVersionUID = 5629876084736248016L;
        final PublishSubject2<T> parent;

        PublishSubscriber(Subscriber<? super T> actual, PublishSubject2<T> parent) {
            super(actual);
            this.parent = parent;
        }

        @Override
        public void cancel() {
            if (super.tryCancel()) {
                this.parent.remove(this);
            }
        }

        void emitComplete() {
            if (!isCancelled()) {
                downstream.onComplete();
            }
        }

        void emitError(Throwable ex) {
            if (isCancelled()) {
                RxJavaPlugins.onError(ex);
            } else {
                downstream.onError(ex);
            }
        }
    }
}
