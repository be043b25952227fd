package app.core;

import org.reactivestreams.Subscriber;

/**
 * @param <T> the value type pushed
 */
public interface MaybeOnSubscribe<T> {

    void subscribe(Subscriber<? super T> emitter);
}
