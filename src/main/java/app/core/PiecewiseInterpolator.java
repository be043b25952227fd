/*
 * Maps animation progress through linear interpolation between evenly spaced samples, and clamps
 * input at or below 0 to 0 and at or above 1 to 1.
 */
package app.core;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float step;
    private final float[] values;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1.0f / (float) (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // With 5 samples the step is 0.25; input 0.6 gives position min(2, 3) = 2 and fraction
        // 0.4, so the result is values[2] + 0.4 * (values[3] - values[2]).
        int position = Math.min((int) (((float) (values.length - 1)) * input), values.length - 2);
        return (((input - (((float) position) * step)) / step) * (values[position + 1] - values[position])) + values[position];
    }
}
