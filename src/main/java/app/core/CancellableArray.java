/*
 * Holds a fixed number of Subscription slots that can be swapped atomically until the array is
 * disposed. After that every slot holds the CANCELLED marker, and anything offered is cancelled at
 * once. Slot 0 doubles as the disposed flag, so dispose and isDisposed need at least one element.
 */
package app.core;

import org.reactivestreams.Subscription;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class CancellableArray extends AtomicReferenceArray<Subscription> implements Disposable {
    private static final long SERIAL_VERSION = 2746389416410565408L;

    public CancellableArray(int elements) {
        super(elements);
    }

    public boolean setIfNotCancelled(int index, Subscription disposable) {
        // Loops again when another thread changes the slot between the read and the compareAndSet.
        for (;;) {
            Subscription current = get(index);
            if (current == SubscriptionHelper.CANCELLED) {
                if (disposable != null) {
                    disposable.cancel();
                }
                return false;
            }
            // The replaced subscription is cancelled here, unlike in getAndSetIfNotCancelled.
            if (compareAndSet(index, current, disposable)) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
    }

    public Subscription getAndSetIfNotCancelled(int index, Subscription disposable) {
        for (;;) {
            Subscription current = get(index);
            if (current == SubscriptionHelper.CANCELLED) {
                if (disposable != null) {
                    disposable.cancel();
                }
                // Null comes back both here and when the slot was simply empty.
                return null;
            }
            if (compareAndSet(index, current, disposable)) {
                // The previous subscription is returned uncancelled, and the caller becomes
                // responsible for it.
                return current;
            }
        }
    }
    
    @Override
    public void dispose() {
        Subscription current = get(0);
        if (current != SubscriptionHelper.CANCELLED) {
            int len = length();
            for (int i = 0; i < len; i++) {
                current = get(i);
                if (current != SubscriptionHelper.CANCELLED) {
                    // getAndSet ensures that each old subscription is cancelled once, even when
                    // two threads dispose at the same time.
                    current = getAndSet(i, SubscriptionHelper.CANCELLED);
                    if (current != SubscriptionHelper.CANCELLED && current != null) {
                        current.cancel();
                    }
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        // This works because dispose marks slot 0 before the others.
        return get(0) == SubscriptionHelper.CANCELLED;
    }
}
