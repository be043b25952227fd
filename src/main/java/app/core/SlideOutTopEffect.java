package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Hides a view by sliding it up out of its place.
 */
public class SlideOutTopEffect extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0.0f, -target.getHeight()));
    }
}
