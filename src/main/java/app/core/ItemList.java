/*
 * A read-only indexed view offering size, lookup of an element's position, and access by index.
 */
package app.core;

public interface ItemList<T> {
    int size();
    int indexOf(T element);
    T get(int index);
}
