package app.core;

import android.animation.TimeInterpolator;

/**
 * The splash cover's fade: fast at first, slowing to its end.
 */
public class SplashInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
