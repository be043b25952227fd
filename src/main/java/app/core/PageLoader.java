/*
 * Holds a PercentPair value that keyframes may animate and hands out a value source for it. That
 * source is a static keyframe when there are no keyframes, and otherwise a keyframe animation over
 * them. Instances come only from Builder, either parsed from JSON through JsonReader or created
 * empty with a default PercentPair.
 */
package app.core;

import java.util.List;

import org.json.JSONObject;

class PageLoader extends BaseKeyframeAnimation<PercentPair, PercentPair> {

  @Override
  public KeyframeAnimation2 createLoader() {
    return newLoader();
  }

  private PageLoader() {
    super(new PercentPair());
  }

  PageLoader(List<Keyframe<PercentPair>> keyframes, PercentPair initialValue) {
    super(keyframes, initialValue);
  }

  public AnimatableValue<PercentPair> newLoader() {
    if (!hasKeyframes()) {
      // Without keyframes the initial value is served as a static keyframe.
      return new StaticKeyframe<>(initialValue);
    }
    return new PointKeyframeAnimation2(keyframes);
  }

  static final class Builder {
    private Builder() {
    }

    static PageLoader fromJson(JSONObject json, Composition composition) {
      // The parse result supplies both the keyframe list and the initial value, which is cast to
      // PercentPair because the parser returns it untyped.
      final JsonReader.ParseResult root = JsonReader.parse(json, 1f,
          composition,
          PercentPair.PercentPairParser.INSTANCE).read();

      return new PageLoader(root.keyframes, (PercentPair) root.initialValue);
    }

    static PageLoader createEmpty() {
      return new PageLoader();
    }
  }
}
