package app.core;

import java.util.List;

/**
 * A keyframe animation whose value has the keyframes' own type; each kind says how it reads a
 * value at a progress within one keyframe.
 */
abstract class KeyframeAnimation<T> extends KeyframeAnimation2<T, T> {

    KeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }

    abstract T getFrameValue(Keyframe<T> keyframe, float keyframeProgress);

    @Override
    T computeValue(Keyframe<T> keyframe, float progress) {
        return getFrameValue(keyframe, progress);
    }
}
