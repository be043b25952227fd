package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/** Swells a view once and lets it settle back, as a recommendation or favourite goes through. */
public class RecommendAnimation extends BaseViewAnimator {

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 1.4f, 1f));
    }
}
