/*
 * Maps a progress value onto a list of keyframes and produces the animated value for the keyframe
 * that holds it. setProgress stores the clamped progress and tells listeners only when it changes.
 * getValue finds the active keyframe, reusing the cached one while it still covers the progress,
 * and passes the interpolated fraction within it to the subclass's computeValue. The first
 * keyframe's start and the last keyframe's end bound the accepted range.
 */
package app.core;

import app.core.u3565;
import java.util.ArrayList;
import java.util.List;

abstract class KeyframeAnimation2<K, A> {
    final List<ValueChangeListener> listeners = new ArrayList<>();
    private final List<? extends Keyframe<K>> keyframes;
    /**
     * When set, every keyframe is evaluated at fraction 0, whatever the progress.
     */
    private boolean discrete = false;
    @Nullable2
    private Keyframe<K> currentKeyframe;
    private float progress = 0f;

    KeyframeAnimation2(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    void markDiscrete() {
        this.discrete = true;
    }

    void addListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    void setProgress(@u3565(뒯 = 0.0, 썐 = 1.0) float progress) {
        // Values below the first keyframe's start become 0, and values above the last keyframe's
        // end become 1, not the boundary values themselves.
        if (progress < getStartProgress()) {
            progress = 0f;
        } else if (progress > getEndProgress()) {
            progress = 1f;
        }

        // Setting the same progress again skips listener notification.
        if (progress == this.progress) {
            return;
        }

        this.progress = progress;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    private Keyframe<K> findKeyframe() {
        if (keyframes.isEmpty()) {
            throw new IllegalStateException("There are no keyframes");
        }

        if (currentKeyframe != null && currentKeyframe.containsProgress(progress)) {
            return currentKeyframe;
        }

        Keyframe<K> keyframe = keyframes.get(0);

        if (progress < keyframe.getStartProgress()) {
            currentKeyframe = keyframe;
            return keyframe;
        }

        // This is a linear scan. When no keyframe holds the progress, the loop ends on the last
        // keyframe, which is then cached and returned.
        for (int i = 0; !keyframe.containsProgress(progress) && i < keyframes.size(); i++) {
            keyframe = keyframes.get(i);
        }

        currentKeyframe = keyframe;
        return keyframe;
    }

    private float getInterpolatedProgress() {
        if (discrete) {
            return 0f;
        }

        Keyframe<K> keyframe = findKeyframe();
        if (keyframe.isDiscrete()) {
            return 0f;
        }

        // Example: a keyframe from 0.2 to 0.6 at progress 0.4 gives 0.2 / 0.4 = 0.5 before the
        // interpolator reshapes it.
        float progressInFrame = progress - keyframe.getStartProgress();
        float keyframeProgress = keyframe.getEndProgress() - keyframe.getStartProgress();
        return keyframe.interpolator.getInterpolation(progressInFrame / keyframeProgress);
    }

    @u3565(뒯 = 0.0, 썐 = 1.0)
    private float getStartProgress() {
        if (keyframes.isEmpty()) {
            return 0f;
        }
        return keyframes.get(0).getStartProgress();
    }

    @u3565(뒯 = 0.0, 썐 = 1.0)
    private float getEndProgress() {
        if (keyframes.isEmpty()) {
            return 1f;
        }
        return keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    /**
     * Throws IllegalStateException when there are no keyframes.
     */
    public A getValue() {
        return computeValue(findKeyframe(), getInterpolatedProgress());
    }

    abstract A computeValue(Keyframe<K> keyframe, float progress);

    float getProgress() {
        return progress;
    }

    interface ValueChangeListener {
        void onValueChanged();
    }
}
