/*
 * Wraps a Completable source so that errors the predicate accepts become normal completion, while
 * all other errors pass downstream unchanged. Each subscription creates one FilteredObserver and
 * subscribes it to the upstream. Subscription and completion signals are forwarded directly, and
 * only onError consults the predicate.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

public final class ErrorPredicateSubscriber extends Completable {
    final CompletableSource upstream;
    final ItemFilter<? super Throwable> predicate;

    public ErrorPredicateSubscriber(CompletableSource upstream, ItemFilter<? super Throwable> predicate) {
        this.upstream = upstream;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableObserver downstream) {
        upstream.subscribe(new FilteredObserver(downstream));
    }

    final class FilteredObserver implements CompletableObserver {
        private final CompletableObserver downstream;

        FilteredObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            boolean b;
            try {
                b = predicate.test(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }
            // Errors accepted by the predicate are turned into completion.
            if (b) {
                downstream.onComplete();
            } else {
                downstream.onError(e);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Passing the upstream Disposable straight through lets downstream dispose the source
            // directly.
            downstream.onSubscribe(d);
        }
    }
}
