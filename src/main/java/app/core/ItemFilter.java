/*
 * Predicate on a non-null item, returning true when the item passes.
 */
package app.core;

/**
 * 过滤器
 */
public interface ItemFilter<T> {
    boolean test(@NonNull T obj);
}
