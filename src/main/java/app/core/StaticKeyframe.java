/*
 * An AnimatableValue that always returns one fixed value, whatever the keyframe, progress or value
 * callback.
 */
package app.core;

import java.util.Collections;

class StaticKeyframe<T> extends AnimatableValue<T> {

  private final T value;

  StaticKeyframe(T value) {
    // The keyframe list is empty, so no keyframe-based logic has anything to interpolate.
    super(Collections.<Keyframe<T>>emptyList());
    this.value = value;
  }

  @Override public T getValue() {
    return value;
  }

  @Override public T getValue(Keyframe<T> keyframe, float keyframeProgress) {
    return value;
  }

  /**
   * Progress has no effect because the value never changes.
   */
  @Override public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
  }

  @Override void setValueCallback(KeyframeAnimation2.ValueChangeListener valueCallback) {
    // Do nothing
  }

}
