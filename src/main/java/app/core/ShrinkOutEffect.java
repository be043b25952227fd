package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Hides a view by shrinking it to nothing while it fades out.
 */
public class ShrinkOutEffect extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 0.0f));
    }
}
