/*
 * Eases out with f(t) = (t-1)^5 + 1, which rises steeply and then flattens toward 1; for example,
 * input 0.5 gives 0.96875.
 */
package com.netease.cartoonreader.widget;

import android.view.animation.Interpolator;

/**
 * QuinticEaseOutInterpolator
 *
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    
    @Override
    public float getInterpolation(float input) {
        return ((input -= 1.0F) * input * input * input * input + 1.0F);
    }
    
}
