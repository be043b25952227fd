/*
 * Describes a gradient fill shape read from animation JSON: its name, linear or radial type, path
 * fill rule, gradient colors, opacity and animated start and end points. The nested parser reads
 * every key through opt accessors, so a missing sub-object leaves the matching field null, and
 * then builds the immutable instance. resolve turns that description into drawable
 * GradientFillContent for a layer.
 */
package app.core;

import android.graphics.Path;

import org.json.JSONException;
import org.json.JSONObject;

class GradientFill implements Resolver {
    @Nullable2
    private final FloatKeyframeAnimation highlightAngle;
    @Nullable2
    private final FloatKeyframeAnimation highlightLength;
    private final GradientColor color;
    private final PointKeyframeAnimation endPoint;
    private final String name;
    private final GradientType gradientType;
    private final Path.FillType fillType;
    private final IntegerKeyframeAnimation opacity;
    private final PointKeyframeAnimation startPoint;

    static class GradientFillParser {
        private GradientFillParser() {
        }

        static GradientFill parse(JSONObject json, Composition composition) {
            GradientType gradientType;
            String name = json.optString("nm");

            // The point count "p" lives on the outer "g" object, but the colors sit in its inner
            // "k" object; the count is copied into "k" so the color parser receives both together.
            JSONObject colorObject = json.optJSONObject("g");
            if (colorObject != null && colorObject.has("k")) {
                int points = colorObject.optInt("p");
                colorObject = colorObject.optJSONObject("k");
                try {
                    colorObject.put("p", points);
                } catch (JSONException e) {
                }
            }

            // With no "g" object the color stays null, and later users of getColor must cope with
            // that.
            GradientColor color = colorObject != null ? GradientColor.Factory.parse(colorObject, composition) : null;

            colorObject = json.optJSONObject("o");
            IntegerKeyframeAnimation opacity = colorObject != null ? IntegerKeyframeAnimation.Factory.parse(colorObject, composition) : null;

            // Key "r" defaults to 1, which selects the winding rule; any other value selects
            // even-odd.
            Path.FillType fillType = json.optInt("r", 1) == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;

            // Key "t" defaults to 1 for linear; any other value, such as 2, gives a radial
            // gradient.
            if (json.optInt("t", 1) == 1) {
                gradientType = GradientType.Linear;
            } else {
                gradientType = GradientType.Radial;
            }

            colorObject = json.optJSONObject("s");
            PointKeyframeAnimation startPoint = colorObject != null ? PointKeyframeAnimation.Factory.parse(colorObject, composition) : null;

            colorObject = json.optJSONObject("e");
            PointKeyframeAnimation endPoint = colorObject != null ? PointKeyframeAnimation.Factory.parse(colorObject, composition) : null;
            // This parser never reads highlight length or angle, so both are always null on
            // instances built here.
            return new GradientFill(name, gradientType, fillType, color, opacity, startPoint, endPoint, null, null);
        }
    }

    private GradientFill(String name, GradientType gradientType, Path.FillType fillType,
                        GradientColor color, IntegerKeyframeAnimation opacity, PointKeyframeAnimation startPoint,
                        PointKeyframeAnimation endPoint, @Nullable2 FloatKeyframeAnimation highlightLength,
                        @Nullable2 FloatKeyframeAnimation highlightAngle) {
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
        this.highlightLength = highlightLength;
        this.highlightAngle = highlightAngle;
    }

    String getName() {
        return name;
    }

    GradientType getGradientType() {
        return gradientType;
    }

    Path.FillType getFillType() {
        return fillType;
    }

    GradientColor getColor() {
        return color;
    }

    IntegerKeyframeAnimation getOpacity() {
        return opacity;
    }

    PointKeyframeAnimation getStartPoint() {
        return startPoint;
    }

    PointKeyframeAnimation getEndPoint() {
        return endPoint;
    }

    @Nullable2
    FloatKeyframeAnimation getHighlightLength() {
        return highlightLength;
    }

    @Nullable2
    FloatKeyframeAnimation getHighlightAngle() {
        return highlightAngle;
    }

    @Override
    public Content2 resolve(DrawingContext context, BaseLayer2 layer) {
        return new GradientFillContent(context, layer, this);
    }
}
