/*
 * Immutable shape-path model holding a name, an index and a KeyframeAnimation. ShapePathParser
 * builds it from a JSON object, parsing the animation against the composition, and resolve turns
 * it into a ShapeContent for a drawing context and layer.
 */
package app.core;

import org.json.JSONObject;

class ShapePath implements ContentModel {
    private final String name;
    private final int index;
    private final KeyframeAnimation animation;

    private ShapePath(String name, int index, KeyframeAnimation animation) {
        this.name = name;
        this.index = index;
        this.animation = animation;
    }

    public String getName() {
        return name;
    }

    KeyframeAnimation getAnimation() {
        return animation;
    }

    @Override
    public Content2 resolve(DrawingContext drawingContext, BaseLayer2 layer) {
        return new ShapeContent(drawingContext, layer, this);
    }

    @Override
    public String toString() {
        return "ShapePath{" + "name=" + name + ", index=" + index +
                ", hasAnimation=" + animation.hasAnimation() + '}';
    }

    static class ShapePathParser {

        private ShapePathParser() {
        }

        static ShapePath parse(JSONObject json, Composition composition) {
            KeyframeAnimation animation = KeyframeAnimation.KeyframeParser.parse(json.optJSONObject(""), composition);

            // optString and optInt return their defaults instead of throwing when a key is
            // missing.
            return new ShapePath(json.optString(""), json.optInt(""), animation);
        }
    }
}
