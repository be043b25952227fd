package app.core;

import io.reactivex.ObservableSource;

public interface ObservableSupplier<T> {

    /**
     * @return the {@code ObservableSource} instance to use
     */
    ObservableSource<T> get();
}
