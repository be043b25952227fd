/*
 * Wraps a Retrofit Call as an RxJava Observable. Each subscription enqueues its own copy of the
 * call, emits the single Response and then completes. Failures go to onError, and disposal cancels
 * the request in flight. Exceptions thrown after the stream has ended go to RxJavaPlugins instead
 * of the observer.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CallObservable<T> extends Observable<Response<T>> {
    private final Call<T> call;

    CallObservable(Call<T> originalCall) {
        this.call = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        // A Retrofit Call can run only once, so each subscriber gets a clone.
        Call<T> call2 = this.call.clone();
        CallEnqueueObserver<T> callback = new CallEnqueueObserver<>(call2, observer);
        // onSubscribe comes before enqueue so the observer can dispose, and cancel the call,
        // before any callback arrives.
        observer.onSubscribe(callback);
        call2.enqueue(callback);
    }

    static final class CallEnqueueObserver<T> implements Disposable, Callback<T> {
        private final Call<?> call;
        /**
         * Set just before onComplete, so an exception thrown by onComplete is not turned into
         * onError.
         */
        boolean terminated = false;
        private final Observer<? super Response<T>> observer;
        private volatile boolean disposed;

        CallEnqueueObserver(Call<?> call2, Observer<? super Response<T>> observer2) {
            this.call = call2;
            this.observer = observer2;
        }

        @Override
        public void onResponse(Call<T> call2, Response<T> response) {
            if (!this.disposed) {
                try {
                    this.observer.onNext(response);
                    if (!this.disposed) {
                        this.terminated = true;
                        this.observer.onComplete();
                    }
                } catch (Throwable t) {
                    // The stream has already completed and cannot signal again, so the error goes
                    // to the global handler.
                    if (this.terminated) {
                        RxJavaPlugins.onError(t);
                    } else if (!this.disposed) {
                        try {
                            this.observer.onError(t);
                        } catch (Throwable inner) {
                            Exceptions.throwIfFatal(inner);
                            RxJavaPlugins.onError(new CompositeException(t, inner));
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<T> call2, Throwable t) {
            // A cancelled call comes from dispose, and the disposed observer gets no error.
            if (!call2.isCanceled()) {
                try {
                    this.observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void dispose() {
            this.disposed = true;
            this.call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }
}
