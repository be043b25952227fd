package app.core;

/**
 * 对点的消耗
 *
 */
public interface PointConsumer {
    /**
     * Performs this operation on the given two arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     */
    void accept(float t, float u);

    /**
     * Performs this operation on the given three arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     * @param v the third input argument
     */
    void accept(float t, float u, float v);

    /**
     * Performs this operation on the given four arguments.
     *
     * @param t the first input argument
     * @param u the second input argument
     * @param v the third input argument
     * @param w the fourth input argument
     */
    void accept(float t, float u, float v, float w);
}
