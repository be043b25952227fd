package app.core;

/**
 * A loaded image resource: its value, its size in bytes, and recycle to give its memory back.
 */
public interface Resource<T> {
    T get();

    int getSize();

    void recycle();
}
