/*
 * Wraps one value as a Resource whose size is always 1 and whose recycle does nothing; a null
 * value throws NullPointerException at construction.
 */
package app.core;

public class SingleValueSource<T> implements Resource<T> {
    protected final T value;

    public SingleValueSource(T data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        value = data;
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
