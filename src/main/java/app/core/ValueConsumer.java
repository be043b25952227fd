/*
 * Narrows RxJava's Consumer so that accept declares no checked exception.
 */
package app.core;

import io.reactivex.functions.Consumer;

public interface ValueConsumer<T> extends Consumer<T> {

    @Override
    void accept(T value);

}
