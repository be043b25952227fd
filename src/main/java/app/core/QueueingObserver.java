/*
 * Records upstream signals in a queue supplied by the caller: each onNext, onError and onComplete
 * is wrapped with NotificationLite and offered. The observer is its own Disposable and holds the
 * upstream one in its AtomicReference.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.Observer;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public final class QueueingObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private static final long serialVersionUID = -4875965440900746268L;

    /**
     * A distinct object from NotificationLite.complete(), so a reader can tell disposal from
     * normal completion by identity.
     */
    public static final Object COMPLETE = new Object();

    final Queue<Object> queue;

    public QueueingObserver(Queue<Object> queue) {
        this.queue = queue;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T t) {
        queue.offer(NotificationLite.next(t));
    }

    @Override
    public void onError(Throwable e) {
        queue.offer(NotificationLite.error(e));
    }

    @Override
    public void onComplete() {
        queue.offer(NotificationLite.complete());
    }

    @Override
    public void dispose() {
        // Only the call that actually disposes queues the marker, so repeated dispose adds it
        // once.
        if (DisposableHelper.dispose(this)) {
            queue.offer(COMPLETE);
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
