package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows a view by sliding it down from above its place.
 */
public class SlideInTopEffect extends BaseViewAnimator {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, -target.getHeight(), 0.0f));
    }
}
