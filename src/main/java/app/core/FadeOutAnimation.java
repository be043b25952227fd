/*
 * Fades a view from fully opaque to fully transparent with one alpha animator in the base set.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a view out.
 */
public class FadeOutAnimation extends BaseViewAnimator {

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f));
    }
}
