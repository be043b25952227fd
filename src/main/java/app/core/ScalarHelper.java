package app.core;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.single.SingleToObservable;

import java.util.concurrent.Callable;

/**
 * Maps a source that holds one known value (a Callable) straight to its inner source, so the
 * operators above need no queue for it.
 */
public final class ScalarHelper {

    private ScalarHelper() {
    }

    /**
     * Returns false when the source is no Callable; else subscribes the observer (a
     * CompletableObserver, or an Observer for a MaybeSource or SingleSource) to the mapped source,
     * completes it when the value is null, or signals the error that the call or the mapper threw.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean tryScalarSubscribe(Object source, io.reactivex.functions.Function<? super T, ?> mapper, Object observer) {
        if (!(source instanceof Callable)) {
            return false;
        }
        Object inner = null;
        try {
            T item = ((Callable<T>) source).call();
            if (item != null) {
                inner = ObjectHelper.requireNonNull(mapper.apply(item), "The mapper returned a null source");
            }
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            if (observer instanceof CompletableObserver) {
                EmptyDisposable.error(ex, (CompletableObserver) observer);
            } else {
                EmptyDisposable.error(ex, (Observer<?>) observer);
            }
            return true;
        }
        if (inner == null) {
            if (observer instanceof CompletableObserver) {
                EmptyDisposable.complete((CompletableObserver) observer);
            } else {
                EmptyDisposable.complete((Observer<?>) observer);
            }
        } else if (inner instanceof CompletableSource) {
            ((CompletableSource) inner).subscribe((CompletableObserver) observer);
        } else if (inner instanceof MaybeSource) {
            ((MaybeSource<Object>) inner).subscribe(MaybeToObservable.create((Observer<Object>) observer));
        } else {
            ((SingleSource<Object>) inner).subscribe(SingleToObservable.create((Observer<Object>) observer));
        }
        return true;
    }
}
