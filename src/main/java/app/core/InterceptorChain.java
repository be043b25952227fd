/*
 * Immutable pair of a ZXing BitMatrix and an array of ResultPoint values; the getters return the
 * stored references without copying, so changes made through them affect this object.
 */
package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public class InterceptorChain {
    private final BitMatrix interceptor;
    private final ResultPoint[] interceptors;

    public InterceptorChain(BitMatrix matrix, ResultPoint[] interceptors) {
        this.interceptor = matrix;
        this.interceptors = interceptors;
    }

    public final BitMatrix getInterceptor() {
        return this.interceptor;
    }

    public final ResultPoint[] getInterceptors() {
        return this.interceptors;
    }
}
