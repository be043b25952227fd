/*
 * Runs view animations through one AnimatorSet that every method shares. start resets the target
 * view to a neutral state and then hands it to the subclass's animateView. startAnimation applies
 * the stored duration and runs the set. The fluent setters return this so calls can be chained,
 * and start does not itself call startAnimation.
 */
package app.core;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseViewAnimator {
    private long duration;
    /**
     * Created once per animator, so the interpolator, listeners, cancel and state queries all act
     * on this same set.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    @NonNull
    public BaseViewAnimator start(@NonNull View target) {
        resetView(target);
        animateView(target);
        return this;
    }

    public void resetView(@NonNull View target) {
        target.setAlpha(1);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setRotation(0);
        target.setRotationX(0);
        target.setRotationY(0);
        // Pivot goes to the centre of the measured size, e.g. 200 by 80 gives pivot 100, 40; a
        // view not yet measured has size 0 and so gets pivot 0, 0.
        target.setPivotX((float) target.getMeasuredWidth() / 2);
        target.setPivotY((float) target.getMeasuredHeight() / 2);
    }

    protected abstract void animateView(View target);

    public void startAnimation() {
        // A duration of zero or less leaves the set's own duration untouched.
        if (duration > 0) {
            animatorSet.setDuration(duration);
        }
        animatorSet.start();
    }

    public @NonNull BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public @NonNull BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public @NonNull BaseViewAnimator addListener(AnimatorListenerAdapter listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public long getDuration() {
        return duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
