package app.core;

import android.view.animation.Interpolator;

/**
 * One segment of an animation: the value at its start and end, the progress range it covers and
 * the interpolator between them; without an interpolator the segment holds its start value.
 */
public class Keyframe<T> {
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;
    private final float startProgress;
    private final float endProgress;

    public Keyframe(T startValue, T endValue, Interpolator interpolator, float startProgress, float endProgress) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public float getEndProgress() {
        return endProgress;
    }

    public boolean isDiscrete() {
        return interpolator == null;
    }

    /**
     * The range includes its start and excludes its end.
     */
    public boolean containsProgress(float progress) {
        return progress >= startProgress && progress < endProgress;
    }
}
