package app.core;

import android.util.Property;
import android.view.ViewGroup;

/**
 * Property for animating the alpha of children of a ViewGroup.
 *
 * <p>Note: this property is different from the alpha property of ViewGroup since the latter affects
 * both the container and the children.
 *
 * @see android.view.View#setAlpha(float)
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> childrenAlpha = new ChildrenAlphaProperty(
      "childrenAlpha");

  private ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    return getChildrenAlpha(object);
  }

  @Override
  public void set(ViewGroup object, Float value) {
    setChildrenAlpha(object, value);
  }

  public Float getChildrenAlpha(ViewGroup object) {
    Object tag = object.getTag(R.id.mtrl_internal_children_alpha_tag);
    return tag != null ? (Float) tag : 1f;
  }

  public void setChildrenAlpha(ViewGroup object, Float alpha) {
    float value = alpha;
    object.setTag(R.id.mtrl_internal_children_alpha_tag, value);
    int childCount = object.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      object.getChildAt(i).setAlpha(value);
    }
  }
}
