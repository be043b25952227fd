package app.core;

public interface ValueConsumer<T> {

    void accept(T value);

}
