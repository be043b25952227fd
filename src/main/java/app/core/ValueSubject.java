/*
 * A Single that is also a SingleObserver: it accepts one success or error and replays it to every
 * subscriber, whether it subscribed before or after. Subscribers live in a copy-on-write array
 * that is swapped atomically. The first terminal call wins done, stores the outcome, swaps the
 * array to TERMINATED and signals each observer in the old array. Later subscribers find
 * TERMINATED and get the stored outcome directly, and the getters report an outcome only once the
 * array is TERMINATED.
 */
package app.core;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ValueSubject<T> extends Single<T> implements SingleObserver<T> {
    @CheckReturnValue
    @NonNull
    public static <T> ValueSubject<T> create() {
        return new ValueSubject<T>();
    }

    /**
     * Lets only the first terminal call through. A later onError goes to RxJavaPlugins.onError,
     * while a later onSuccess is dropped.
     */
    final AtomicBoolean done;
    final AtomicReference<ObserverDisposable<T>[]> observers;

    T value;
    Throwable error;

    /**
     * EMPTY and TERMINATED are both zero-length but distinct instances, and all checks compare
     * them by identity. TERMINATED must therefore never be replaced by another empty array.
     */
    static final ObserverDisposable[] EMPTY = new ObserverDisposable[0];

    static final ObserverDisposable[] TERMINATED = new ObserverDisposable[0];

    ValueSubject() {
        done = new AtomicBoolean();
        observers = new AtomicReference<>(EMPTY);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // An upstream arriving after termination is disposed at once; otherwise d is not kept.
        if (observers.get() == TERMINATED) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(@NonNull T value) {
        ObjectHelper.requireNonNull(value, "onSuccess called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (done.compareAndSet(false, true)) {
            // value is written before the atomic getAndSet. Any thread that later reads TERMINATED
            // from observers therefore also sees value.
            this.value = value;

            for (ObserverDisposable<T> md : observers.getAndSet(TERMINATED)) {
                md.downstream.onSuccess(value);
            }
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        ObjectHelper.requireNonNull(e, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (done.compareAndSet(false, true)) {
            error = e;

            for (ObserverDisposable<T> md : observers.getAndSet(TERMINATED)) {
                md.downstream.onError(e);
            }
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    protected void subscribeActual(@NonNull SingleObserver<? super T> observer) {
        ObserverDisposable<T> md = new ObserverDisposable<>(observer, this);
        // onSubscribe runs before the add, so the observer may dispose inside it. That early
        // dispose finds nothing to remove, which is why isDisposed is checked again after adding.
        observer.onSubscribe(md);
        if (addObserver(md)) {
            if (md.isDisposed()) {
                removeObserver(md);
            }
        } else {
            // A failed add means the subject is terminated. error is checked first because value
            // stays null after an error.
            Throwable ex = error;
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onSuccess(value);
            }
        }
    }

    boolean addObserver(@NonNull ObserverDisposable<T> observer) {
        // CAS retry loop: copy into an array one longer and retry if another thread swapped the
        // array meanwhile. Example: [a] plus b becomes [a, b].
        for (; ; ) {
            ObserverDisposable<T>[] a = observers.get();
            if (a == TERMINATED) {
                return false;
            }

            int n = a.length;
            @SuppressWarnings("unchecked") ObserverDisposable<T>[] b = new ObserverDisposable[n + 1];
            System.arraycopy(a, 0, b, 0, n);
            b[n] = observer;

            if (observers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    void removeObserver(@NonNull ObserverDisposable<T> observer) {
        for (; ; ) {
            ObserverDisposable<T>[] a = observers.get();
            int n = a.length;
            // n == 0 covers both EMPTY and TERMINATED, so removing after termination changes
            // nothing.
            if (n == 0) {
                return;
            }

            int j = -1;
            for (int i = 0; i < n; i++) {
                if (a[i] == observer) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            ObserverDisposable<T>[] b;

            // Removing the last observer reverts to the shared EMPTY. Example: with n=3 and j=1,
            // a[0] goes to b[0] and a[2] goes to b[1].
            if (n == 1) {
                b = EMPTY;
            } else {
                b = new ObserverDisposable[n - 1];
                System.arraycopy(a, 0, b, 0, j);
                System.arraycopy(a, j + 1, b, j, n - j - 1);
            }

            if (observers.compareAndSet(a, b)) {
                return;
            }
        }
    }

    @Nullable
    public T getValue() {
        // Returns null both before termination and after an error.
        if (observers.get() == TERMINATED) {
            return value;
        }
        return null;
    }

    public boolean hasValue() {
        return observers.get() == TERMINATED && value != null;
    }

    @Nullable
    public Throwable getError() {
        if (observers.get() == TERMINATED) {
            return error;
        }
        return null;
    }

    public boolean hasError() {
        return observers.get() == TERMINATED && error != null;
    }

    public boolean hasObservers() {
        // Returns false both before any subscriber and after termination, since both arrays are
        // empty.
        return observers.get().length != 0;
    }

    int observerCount() {
        return observers.get().length;
    }

    /**
     * The AtomicReference holds the parent subject. dispose swaps it to null exactly once, so
     * removeObserver runs at most once, and null means disposed.
     */
    static final class ObserverDisposable<T> extends AtomicReference<ValueSubject<T>> implements Disposable {

        private static final long serialVersionUID = -7650903191002190468L;

        final SingleObserver<? super T> downstream;

        ObserverDisposable(SingleObserver<? super T> actual, ValueSubject<T> parent) {
            this.downstream = actual;
            lazySet(parent);
        }

        @Override
        public void dispose() {
            ValueSubject<T> p = getAndSet(null);
            if (p != null) {
                p.removeObserver(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }
    }
}
