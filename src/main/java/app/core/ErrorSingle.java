/*
 * Completable that never completes normally: each subscriber gets an empty disposable through
 * onSubscribe, then onError with the single stored error.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 *
 * 被订阅时，向观察者通知指定的错误。
 */
public final class ErrorSingle extends Completable {

    final Throwable error;

    public ErrorSingle(Throwable throwable) {
        error = throwable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.error(error, observer);
    }
}
