package app.core;

/** Gives values of type T; a {@link PageSource} is one that can also be disposed. */
public interface Source<T> {
}
