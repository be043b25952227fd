/*
 * Three-argument function whose parameters and result are annotated non-null.
 */
package app.core;

public interface TriFunction<T1, T2, T3, R> {
    @NonNullValue
    R apply(@NonNullValue final T1 p0, @NonNullValue final T2 p1, @NonNullValue final T3 p2);
}
