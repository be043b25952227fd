package app.core;

/**
 * Keeps the given array reference and returns it as is, without copying.
 */
public class InterceptorChain {
    private final BitMatrix interceptor;
    private final Chain[] interceptors;

    public InterceptorChain(BitMatrix matrix, Chain[] interceptors) {
        this.interceptor = matrix;
        this.interceptors = interceptors;
    }

    public final BitMatrix getInterceptor() {
        return this.interceptor;
    }

    public final Chain[] getInterceptors() {
        return this.interceptors;
    }
}
