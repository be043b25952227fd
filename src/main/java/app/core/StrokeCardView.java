/*
 * Adds a configurable stroke to a card view through CardStrokeHelper. The helper is set up from
 * MaterialCardView styled attributes when the view is constructed. The stroke getters and setters
 * pass straight to the helper, and any radius change makes the helper refresh the stroke.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class StrokeCardView extends BaseCardView  {


    private final CardStrokeHelper strokeHelper;

    public StrokeCardView(Context context) {
        this(context, null);
    }

    public StrokeCardView(Context context, AttributeSet attrs) {
        // Defaults defStyleAttr to materialCardViewStyle, so values from the theme apply.
        this(context, attrs, MaterialR.attr.materialCardViewStyle);
    }

    public StrokeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Widget_MaterialComponents_CardView is the fallback style when neither the XML attributes
        // nor the theme set a value.
        TypedArray attributes =
                StyledAttributes.obtain(
                        context,
                        attrs,
                        MaterialR.styleable.MaterialCardView,
                        defStyleAttr,
                        MaterialR.style.Widget_MaterialComponents_CardView);
        strokeHelper = new CardStrokeHelper(this);
        strokeHelper.loadFromAttributes(attributes);
        // Recycled only after the helper has read its values, because a TypedArray must not be
        // used once recycled.
        attributes.recycle();
    }

    /**
     * @param strokeColor The stroke color value as a packed int.
     */
    public void setStrokeColor(@ColorInt int strokeColor) {
        strokeHelper.setStrokeColor(strokeColor);
    }

    /**
     * @return The stroke color value as a packed int.
     */
    public @ColorInt
    int getStrokeColor() {
        return strokeHelper.getStrokeColor();
    }

    /**
     * @param strokeWidth The stroke width.
     */
    public void setStrokeWidth(@Dimension int strokeWidth) {
        strokeHelper.setStrokeWidth(strokeWidth);
    }

    /**
     * @return The stroke width.
     */
    public @Dimension
    int getStrokeWidth() {
        return strokeHelper.getStrokeWidth();
    }

    @Override
    public void setRadius(float radius) {
        super.setRadius(radius);
        // Refreshed after super so that the helper works from the new radius.
        strokeHelper.refreshStroke();
    }


}
