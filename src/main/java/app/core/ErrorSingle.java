package app.core;

/**
 *
 * 被订阅时，向观察者通知指定的错误。
 */
public final class ErrorSingle extends Completable2 {

    final Throwable error;

    public ErrorSingle(Throwable throwable) {
        error = throwable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.error(error, observer);
    }
}
