package app.core;

import android.util.AttributeSet;
import android.view.View;

/**
 * Interface for views that support tinting or tint colors.
 */
public interface TintableView {
    /**
     * Each method receives the SkinAttr to apply. The last two also receive the view and its
     * inflation attributes.
     */
    void setTintColor(SkinAttr skinAttr);
    void setTintColorStateList(SkinAttr skinAttr);
    void applyTint(View view, SkinAttr skinAttr, AttributeSet attrs);
    void applyTintFromAttrs(View view, SkinAttr skinAttr, AttributeSet attrs);
}
