package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows a view by growing it from nothing while it fades in.
 */
public class ScaleInAnimator extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0.0f, 1.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.0f, 1.0f));
    }
}
