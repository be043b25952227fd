/*
 * Interpolates integer keyframes: getValue forwards each keyframe and its progress to interpolate,
 * which blends the start and end values through MathUtils.
 */
package app.core;

import java.util.List;

class IntegerKeyframeInterpolator extends AnimatableValue {

    @Override
    Object getValue(Keyframe keyframe, float progress) {
        return interpolate(keyframe, progress);
    }
    IntegerKeyframeInterpolator(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    Integer interpolate(Keyframe<Integer> keyframe, float keyframeProgress) {
        // Both ends must be set, since unboxing a null Integer would fail.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int start = keyframe.startValue;
        int end = keyframe.endValue;
        return MathUtils.interpolate(start, end, keyframeProgress);
    }
}
