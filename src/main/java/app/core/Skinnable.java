package app.core;

import android.util.AttributeSet;

/**
 * A view whose colours follow the current skin; SkinLayoutInflaterFactory hands such views to
 * SkinManager. It reads its skinned resource ids from its attributes and applies them.
 */
public interface Skinnable {
    void applyAttributes(SkinAttr skinAttr, AttributeSet attrs);

    void setStyledAttributes(SkinAttr skinAttr);
}
