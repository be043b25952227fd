package app.core;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Binds a stream of server answers (the chain a subclass sets up, e.g. from a view's input) to a subscriber:
 * each answer is turned into the subscriber's value by the converter and handed over on the main thread;
 * subscribe() returns the handle that stops the binding.
 */
public class BaseBinder<S> {

    private Observable<?> chain;
    private ResponseConverter converter;

    protected void addChain(Observable<?> chain) {
        this.chain = chain;
    }

    public BaseBinder<S> convertWith(ResponseConverter converter) {
        this.converter = converter;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Cancellable subscribe(final ResultCallback2<S, RequestError> subscriber) {
        final Disposable disposable = chain
                .map(answer -> converter != null ? converter.convert(answer) : answer)
                .observeOn(MainScheduler.getInstance())
                .subscribe(value -> subscriber.onSuccess((S) value),
                        error -> subscriber.onFailure(new RequestError(BaseRequest.ERROR_NETWORK, error.getMessage())));
        return disposable::dispose;
    }
}
