/*
 * Draws an ImageView's image through a shape object that each subclass supplies from
 * createShape(). The constructor creates and initialises the shape, then size changes and every
 * image setter pass the new bounds or drawable on to it. At draw time the shape draws first, and
 * the plain ImageView drawing runs only when the shape's draw returns false.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that draws its image in the shape its subclass makes.
 */
public abstract class ShapeImageView extends ImageView {

    private BaseBorder shape;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = createShape();
        shape.init(context, attrs, defStyleAttr);
        shape.setDrawable(getDrawable());
    }

    public abstract BaseBorder createShape();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.onSizeChanged(w, h);
        // Size goes in first, then the stroke adjustment over the full w by h bounds, then the
        // matrix update, so the matrix is computed after both.
        shape.adjustForStroke(w, h, 0, 0, w, h, 0);
        shape.updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Guards the call made from inside the ImageView constructor, before shape exists.
        if (shape != null) {
            shape.setDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (shape != null) {
            shape.setDrawable(getDrawable());
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (shape != null) {
            shape.setDrawable(getDrawable());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shape.draw(canvas)) {
            super.onDraw(canvas);
        }
    }
}
