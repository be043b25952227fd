package app.core;

import java.util.Collection;

/**
 * A collection of bounded size.
 */
public interface ObjectQueue<E> extends Collection<E> {
    int getCapacity();

    boolean isFixedSize();
}
