/*
 * Completable that passes the source's completion through unchanged. On the first error it calls
 * the function and subscribes the same observer to the CompletableSource it returns. The resumed
 * flag allows only one resumption, so an error from the fallback goes straight downstream. The
 * observer is also the Disposable handed downstream, and its stored reference is what isDisposed
 * and dispose act on.
 */
package app.core;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source and, when it terminates with an error, resumes with
 * the source obtained from a function.
 */
public final class ResumeOnError extends Completable {
    final CompletableSource source;
    final Function<? super Throwable, ? extends CompletableSource> resumeFunction;

    public ResumeOnError(CompletableSource source, Function<? super Throwable, ? extends CompletableSource> resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }

    @Override
    protected void subscribeActual(CompletableObserver s) {
        // One observer serves both the original source and the fallback.
        ResumeObserver parent = new ResumeObserver(s, resumeFunction);
        // Downstream gets the disposable before the source is subscribed.
        s.onSubscribe(parent);
        source.subscribe(parent);
    }

    static final class ResumeObserver extends AtomicReference<Disposable>
            implements CompletableObserver, Disposable {


        private static final long serialVersionUID = 5018523762564524046L;
        final CompletableObserver downstream;
        final Function<? super Throwable, ? extends CompletableSource> resumeFunction;

        /**
         * Set on the first error, so any later error is forwarded instead of triggering another
         * resume.
         */
        boolean resumed;

        ResumeObserver(CompletableObserver downstream, Function<? super Throwable, ? extends CompletableSource> resumeFunction) {
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Keeps the upstream disposable in this reference so that dispose can reach it.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            if (resumed) {
                downstream.onError(e);
                return;
            }
            resumed = true;
            CompletableSource t;
            try {
                // A null result from the function is turned into a NullPointerException, which the
                // catch below handles.
                t = ObjectHelper.requireNonNull(resumeFunction.apply(e), "The errorMapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Downstream gets both the original error and the function's failure in one
                // CompositeException.
                downstream.onError(new CompositeException(e, ex));
                return;
            }

            // Reuses this observer, so the fallback's completion or error reaches downstream with
            // resumed already set.
            t.subscribe(this);
        }

        @Override
        public boolean isDisposed() {
            // The disposed state is read from the stored upstream reference.
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
