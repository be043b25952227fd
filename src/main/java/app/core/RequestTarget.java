package app.core;

/** Where a {@link Request} loads its resource to. */
public interface RequestTarget {
}
