package app.core;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Sets up one of the view animators (duration, listener) and plays it on a view.
 */
public class AnimatorBuilder {

    private final BaseViewAnimator animator;

    public AnimatorBuilder(BaseViewAnimator animator) {
        this.animator = animator;
    }

    public AnimatorBuilder setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public AnimatorBuilder addListener(AnimatorListenerAdapter listener) {
        animator.addListener(listener);
        return this;
    }

    /** Plays the animation on the view and gives the running animator. */
    public BaseViewAnimator animate(View target) {
        animator.start(target);
        animator.startAnimation();
        return animator;
    }

    public BaseViewAnimator animateView(View target) {
        return animate(target);
    }

    public BaseViewAnimator start(View target) {
        return animate(target);
    }
}
