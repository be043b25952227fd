/*
 * Interpolates GradientColor keyframes into one reused GradientColor instead of allocating a new
 * value on each frame.
 */
package app.core;

import java.util.List;

class PathKeyframeAnimation extends AnimatableValue<GradientColor> {

  private final GradientColor shapeData;

  @Override GradientColor getValue(Keyframe<GradientColor> keyframe, float keyframeProgress) {
    // The same shapeData instance is returned on every call, so callers that keep a value must
    // copy it before the next frame.
    return computeShape(keyframe, keyframeProgress);
  }

  PathKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
    super(keyframes);
    // The size of the first keyframe's start value determines the size of the reused buffer.
    int initialPoints = keyframes.get(0).startValue == null ? 0 : keyframes.get(0).startValue.getSize();
    shapeData = new GradientColor(new float[initialPoints], new int[initialPoints]);
  }

  GradientColor computeShape(Keyframe<GradientColor> keyframe, float keyframeProgress) {
    shapeData.interpolateBetween(keyframe.startValue, keyframe.endValue, keyframeProgress);
    return shapeData;
  }
}
