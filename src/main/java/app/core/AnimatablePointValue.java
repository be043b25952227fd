/*
 * Parses a point property from JSON into either a fixed point or a list of point keyframes, and
 * turns it into the matching animation. The static parse chooses between this class and a
 * SplitPointValue built from two separately parsed child objects. The JSON constructor decides by
 * the value's shape, and isAnimated follows from whether any keyframes were collected.
 */
package app.core;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Point value parsed from JSON, either static or keyframed.
 */
class AnimatablePointValue implements Interpolator2<PointF> {
    private final List<PointKeyframe> keyframes = new ArrayList<>();
    private PointF initialPoint;

    @Override
    public KeyframeAnimation2 createAnimation() {
        return createKeyframeAnimation();
    }

    /**
     * When the key is absent, the two components come from two independent child objects rather
     * than one combined value.
     */
    static Interpolator2<PointF> parse(JSONObject json, Composition composition) {
        if (json.has("")) {
            return new AnimatablePointValue(json.opt(""), composition);
        } else {
            return new SplitPointValue(
                    CornerRadiusParser.Factory.parse(json.optJSONObject(""), composition),
                    CornerRadiusParser.Factory.parse(json.optJSONObject(""), composition));
        }
    }


    AnimatablePointValue() {
        initialPoint = new PointF(0f, 0f);
    }

    AnimatablePointValue(Object json, Composition composition) {
        // The keyframe path leaves initialPoint unset and the static path leaves the list empty,
        // so isAnimated tells which branch ran.
        if (hasKeyframes(json)) {
            JSONArray keyframesJSON = (JSONArray) json;
            int length = keyframesJSON.length();
            for (int i = 0; i < length; i++) {
                keyframes.add(PointKeyframe.Factory.parse(keyframesJSON.optJSONObject(i), composition, ValueFactory.INSTANCE));
            }
            // Validation runs once over the whole list, after every keyframe has been added.
            Keyframe.validate(keyframes);
        } else {
            initialPoint = PointValueParser.parse((JSONArray) json, composition.getScale());
        }
    }

    /**
     * Keyframed only if the value is an array whose first element is an object holding the marker
     * key; an empty array or an array of numbers counts as a static point.
     */
    private boolean hasKeyframes(Object json) {
        if (!(json instanceof JSONArray)) {
            return false;
        }

        JSONArray jsonArray = (JSONArray) json;
        if (!(jsonArray.opt(0) instanceof JSONObject)) {
            return false;
        }

        return ((JSONObject) jsonArray.opt(0)).has("");
    }

    public AnimatableValue<PointF> createKeyframeAnimation() {
        if (!isAnimated()) {
            return new StaticKeyframe<>(initialPoint);
        } else {
            return new PointKeyframeAnimation(keyframes);
        }
    }

    @Override
    public boolean isAnimated() {
        return !keyframes.isEmpty();
    }

    @Override
    public String toString() {
        return "initialPoint=" + initialPoint;
    }

    static class ValueFactory implements Interpolator2.Factory {

        private static final Interpolator2.Factory<PointF> INSTANCE = new ValueFactory();

        private ValueFactory() {
        }



        @Override
        public Object getValue(Object json, float scale) {
            return convert(json, scale);
        }

        public PointF convert(Object json, float scale) {
            return PointValueParser.parse((JSONArray) json, scale);
        }
    }
}
