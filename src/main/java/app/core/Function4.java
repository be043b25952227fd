package app.core;

public interface Function4<T1, T2, T3, T4, R> {

    /**
     * Apply some calculation to the input values and return some other value.
     * @param t1 the first value
     * @param t2 the second value
     * @param t3 the third value
     * @param t4 the fourth value
     * @return the result of the function
     */
    @NonNull2
    R apply(@NonNull2 T1 t1, @NonNull2 T2 t2, @NonNull2 T3 t3, @NonNull2 T4 t4);
}
