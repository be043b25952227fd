package app.core;

public interface ObservableSupplier<T> {

    /**
     * @return the {@code ObservableSource} instance to use
     */
    ObservableSource<T> get();
}
