package app.core;

import io.reactivex.disposables.Disposable;

/**
 * One request chain: its answer is converted by a Converter and handed to a ResultCallback2;
 * disposing it drops the delivery.
 */
public interface Chain<S> extends Disposable {

    Chain withConverter(Converter converter);

    Chain withObserver(ResultCallback2 observer);
}
