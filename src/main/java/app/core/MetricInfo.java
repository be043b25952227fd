/*
 * Immutable value pairing an integer type with horizontal and vertical scale factors, all fixed at
 * construction.
 */
package app.core;

public class MetricInfo {
    public final int type;
    public final float scaleX;
    public final float scaleY;

    public MetricInfo(final int type, final float scaleX, final float scaleY) {
        this.type = type;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
