package app.core;

/**
 * Turns one value into another, as one step of a request chain.
 */
public interface Converter<F, T> {
    T convert(F value);
}
