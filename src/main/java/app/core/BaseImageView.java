package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cartoonreader.R;

/**
 * An image view that the app's cover and overlay images build on. With a corner radius (the
 * ShaderImageView attributes' shaderRadius) it clips the image to its bounds' rounded outline,
 * which subclasses that size themselves keep up to date.
 */
public class BaseImageView extends ImageView {

    protected final Rect bounds = new Rect();
    protected final RoundedOutline outline = new RoundedOutline();

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyleAttr, 0);
        outline.radius = a.getDimension(3, 0);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        outline.apply(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outline.radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(outline.path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /** A rounded rectangle that the image is clipped to. */
    protected static final class RoundedOutline {
        final Path path = new Path();
        float radius;

        public void apply(Rect rect) {
            path.reset();
            path.addRoundRect(new RectF(rect), radius, radius, Path.Direction.CW);
        }
    }
}
