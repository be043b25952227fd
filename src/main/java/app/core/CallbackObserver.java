/*
 * Stands between an upstream source and a downstream observer, passing values and end events
 * through unchanged while hooking subscription and disposal. The downstream receives this object,
 * not the upstream's disposable, so a dispose from below goes through dispose here, which runs
 * onDispose before disposing the upstream. The upstream field also holds the state: it becomes
 * DISPOSED after an end event, a failed subscribe hook or a dispose. After that a late error goes
 * to RxJavaPlugins and a late completion is dropped.
 */
package app.core;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs a callback when the upstream subscribes and another when the downstream disposes. A failing
 * subscribe callback disposes the upstream and ends the downstream with its error.
 */
final class CallbackObserver<T> implements Observer<T>, Disposable {
    private final Observer<? super T> downstream;
    private final ValueConsumer<? super Disposable> onSubscribe;
    private final Action onDispose;
    private Disposable upstream;

    CallbackObserver(Observer<? super T> downstream, ValueConsumer<? super Disposable> onSubscribe, Action onDispose) {
        this.downstream = downstream;
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            // The hook sees the upstream's disposable before the downstream learns of the
            // subscription.
            onSubscribe.accept(d);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // The field is marked DISPOSED so later end events from this upstream are not
            // forwarded. EmptyDisposable.error hands the downstream an empty onSubscribe, then the
            // error.
            d.dispose();
            upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(e, downstream);
            return;
        }
        // validate rejects a second subscription: if upstream is already set, it disposes d and
        // reports a protocol violation to RxJavaPlugins.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (upstream != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        } else {
            // An error after the sequence ended or was disposed cannot go downstream, so it goes
            // to the global handler rather than being lost.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (upstream != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        Disposable d = upstream;
        // Marking DISPOSED before the hook runs turns a repeat dispose into a no-op, so onDispose
        // runs at most once. A failing onDispose is reported, and the upstream is still disposed.
        if (d != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            try {
                onDispose.execute();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
