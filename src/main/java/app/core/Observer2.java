/*
 * Observer callbacks for subscription, each item, an error and completion.
 */
package app.core;

import io.reactivex.disposables.Disposable;

public interface Observer2<T> {
    void onSubscribe(@NonNull Disposable d);

    void onNext(@NonNull T next);

    void onError(@NonNull Throwable e);

    void onComplete();
}
