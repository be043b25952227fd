/*
 * Immutable model of a rectangle read from a JSON layer: a name, a position, a size and a corner
 * radius. The nested parser builds it from the keys "nm", "p", "s" and "r". resolve turns it into
 * a RectangleContent bound to the given drawable and layer.
 */
package app.core;

import android.graphics.PointF;

import org.json.JSONObject;

/**
 * Rectangle w/ configurable position, size, and corner radius.
 * Convertible to a {@link RectangleContent}.
 */
class RectangleShape implements ContentModel {
  private final String name;
  private final CornerRadius cornerRadius;
  private final SizeValue size;
  private final PointValue<PointF> position;

  private RectangleShape(
      String name,
      PointValue<PointF> position,
      SizeValue size,
      CornerRadius cornerRadius) {
    this.name = name;
    this.position = position;
    this.size = size;
    this.cornerRadius = cornerRadius;
  }

  String getName() {
    return name;
  }

  CornerRadius getCornerRadius() {
    return cornerRadius;
  }

  SizeValue getSize() {
    return size;
  }

  PointValue<PointF> getPosition() {
    return position;
  }

  @Override
  public Content resolve(LottieDrawable drawable, Layer layer) {
    return new RectangleContent(drawable, layer, this);
  }

  @Override
  public String toString() {
    return "RectangleShape{"
        + "cornerRadius=" + cornerRadius.getValue()
        + ", position=" + position
        + ", size=" + size
        + '}';
  }

  static class Parser {
    private Parser() {}

    static RectangleShape parse(JSONObject layer, ParseContext context) {
      // optJSONObject returns null for a missing or non-object key, and that null goes straight to
      // the value parser. A missing name yields optString's default rather than an exception.
      return new RectangleShape(layer.optString("nm"),
          PointParser.parse(layer.optJSONObject("p"), context),
          SizeValue.SizeParser.parse(layer.optJSONObject("s"), context),
          CornerRadius.CornerRadiusParser.parse(layer.optJSONObject("r"), context));
    }
  }
}
