/*
 * Adapts four callbacks into an RxJava Observer that can also be disposed. The AtomicReference it
 * extends holds the upstream Disposable. Storing DisposableHelper.DISPOSED there marks the
 * observer as terminated, and isDisposed reads only that marker. Signals are expected in order:
 * onSubscribe, then any onNext calls, then one onError or onComplete, each running its matching
 * callback. A failing callback is routed to onError or to RxJavaPlugins.
 */
package app.core;

import io.reactivex.functions.Action;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.Functions;
import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 根据回调函数订阅一个订阅者，实现数据的分发和处理
 */
public final class LambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable, Ready {

    private static final long serialVersionUID = -7251123623727029452L;

    final ValueConsumer<? super T> onNext;
    final ValueConsumer<? super Throwable> onError;
    final Action onComplete;
    final ValueConsumer<? super Disposable> onSubscribe;

    public LambdaObserver(ValueConsumer<? super T> onNext, ValueConsumer<? super Throwable> onError,
                          Action onComplete, ValueConsumer<? super Disposable> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Disposable s) {
        // Only when the helper stores s, which it does unless this observer is already disposed,
        // does the subscribe callback run.
        if (DisposableHelper.set(this, s)) {
            try {
                // The callback receives this observer rather than s, so disposing it clears the
                // stored reference as well as the upstream.
                onSubscribe.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                s.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // The observer is marked disposed before the callback runs, so a later onNext or
            // onComplete is ignored and a later onError goes to RxJavaPlugins.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(t, ex));
            }
        } else {
            // A second terminal error has no callback left to receive it and is reported globally
            // instead.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public boolean isReady() {
        // Ready when the caller supplied a real error consumer rather than the missing-handler
        // placeholder.
        return onError != Functions.ON_ERROR_MISSING;
    }
}
