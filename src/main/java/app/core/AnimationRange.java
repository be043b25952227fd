package app.core;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves a view down from one offset to another, in pixels (a bar slides out to its height and back
 * in to 0).
 */
public class AnimationRange extends BaseViewAnimator {

    private final float from;
    private final float to;

    public AnimationRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationY", from, to));
    }
}
