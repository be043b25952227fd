package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows a view by sliding it up from below its place.
 */
public class SlideInBottomEffect extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getHeight(), 0.0f));
    }
}
