/*
 * Turns a source observable into one that emits Result values. Each subscription subscribes to the
 * source through an ObserverAdapter wrapping the downstream consumer.
 */
package app.core;

import io.reactivex.Observer;

import androidx.annotation.Keep;

@Keep
public final class ResultWrapperObservable<T> extends BaseObservable<Result<T>> {
    final AbstractObservable<T> source;

    public ResultWrapperObservable(final AbstractObservable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(final Observer<? super Result<T>> consumer) {
        this.source.subscribe(new ObserverAdapter(consumer));
    }
}
