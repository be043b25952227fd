/*
 * Turns a single-value source into a Completable that ignores the value: success becomes
 * completion, while errors and the subscription's disposable pass straight to the downstream
 * observer.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleSource;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class SourceAdapter<T> extends Completable {

    final SingleSource<T> source;

    public SourceAdapter(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        source.subscribe(new AdapterObserver<T>(s));
    }

    /**
     * Each subscription gets its own instance, which keeps no state beyond the downstream.
     */
    static final class AdapterObserver<T> implements SingleObserver<T> {

        final CompletableObserver downstream;

        AdapterObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Handing on the upstream disposable unchanged lets downstream disposal cancel the
            // single source directly.
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // The value is dropped; only the fact of success is signalled.
            downstream.onComplete();
        }

    }
}
