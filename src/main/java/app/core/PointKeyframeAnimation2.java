/*
 * Animates PercentPair values between keyframes. getValue delegates to interpolateValue, which
 * blends the start and end scale X and scale Y separately by the keyframe progress using
 * MathUtils.lerp.
 */
package app.core;

import java.util.List;

class PointKeyframeAnimation2 extends KeyframeAnimation<PercentPair> {

    PointKeyframeAnimation2(List<Keyframe<PercentPair>> keyframes) {
        super(keyframes);
    }

    public PercentPair interpolateValue(Keyframe<PercentPair> keyframe, float keyframeProgress) {
        // Both ends are required; a keyframe missing either one fails with IllegalStateException
        // instead of producing a value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PercentPair startValue = keyframe.startValue;
        PercentPair endValue = keyframe.endValue;

        return new PercentPair(MathUtils.lerp(startValue.getScaleX(), endValue.getScaleX(), keyframeProgress), MathUtils.lerp(startValue.getScaleY(), endValue.getScaleY(), keyframeProgress));
    }

    @Override
    public PercentPair getValue(Keyframe<PercentPair> keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }
}
