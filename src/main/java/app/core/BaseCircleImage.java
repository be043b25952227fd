/*
 * Adds no behaviour to ShapeImageView: its three constructors forward the context, attributes and
 * style attribute, and being abstract it leaves the shape to its subclasses.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shape image view that round images build on.
 */
public abstract class BaseCircleImage extends ShapeImageView {

    public BaseCircleImage(Context context) {
        super(context);
    }

    public BaseCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
