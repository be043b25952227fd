/*
 * init reads the border style and sets up both stroke paints. setDrawable turns the image into a
 * bitmap shader on the content paint. updateMatrix fits that shader only once onSizeChanged has
 * given a nonzero size. draw hands all three paints to the subclass's onDraw, which decides the
 * actual shape.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.netease.cartoonreader.R;

/**
 * The shape a ShapeImageView draws its image in: the image fills the shape through a shader,
 * centre-cropped, and an optional border of the ShaderImageView attributes' colour and width is
 * drawn outside (outer) or on top of (inner) its edge.
 */
public abstract class BaseBorder {

    protected int viewWidth;
    protected int viewHeight;
    protected int strokeWidth;
    protected boolean hasOuterBorder;
    protected boolean hasInnerBorder;

    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;

    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Indices 0, 1 and 2 are positions in the ShaderImageView attribute array: the colour
        // (default opaque white), the width in pixels (default 0) and the inner flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView, defStyle, 0);
        int borderColor = a.getColor(0, 0xFFFFFFFF);
        strokeWidth = a.getDimensionPixelSize(1, 0);
        boolean inner = a.getBoolean(2, false);
        // Subclasses read their own attributes here, while the array is still valid, before
        // recycle.
        loadAttributes(a);
        a.recycle();
        // A zero width turns both borders off. Otherwise exactly one of the two flags is true,
        // chosen by the inner attribute.
        hasInnerBorder = strokeWidth > 0 && inner;
        hasOuterBorder = strokeWidth > 0 && !inner;
        // Both paints get the same style, colour and width; the subclass picks which one to use.
        for (Paint paint : new Paint[]{outerPaint, innerPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    protected abstract void loadAttributes(TypedArray a);

    public abstract void onDraw(Canvas canvas, Paint contentPaint, Paint outerPaint, Paint innerPaint);

    public void onSizeChanged(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    public abstract void adjustForStroke(int w, int h, float left, float top, float right, float bottom,
                                         float pressedOffset);

    public abstract void reset();

    /** Takes the image to draw; a drawable without a size leaves the shape empty. */
    public void setDrawable(Drawable drawable) {
        // If no bitmap can be made, the shader is cleared and the subclass resets its shape, so
        // draw returns false.
        bitmap = toBitmap(drawable);
        if (bitmap == null) {
            contentPaint.setShader(null);
            reset();
            return;
        }
        contentPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        updateMatrix();
    }

    /** Centre-crops the image into the view. */
    public void updateMatrix() {
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The larger ratio makes the image cover the whole view. For a 200x100 view and a 50x50
        // bitmap, the scale is max(4, 2) = 4, giving 200x200, and the translate is (0, -50), so 50
        // px are cut from the top and from the bottom.
        float scale = Math.max(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
        // A non-null bitmap means setDrawable has already set a shader here.
        contentPaint.getShader().setLocalMatrix(matrix);
    }

    /** Draws the shape; false when there is no image, so the view draws as usual. */
    public boolean draw(Canvas canvas) {
        if (bitmap == null) {
            return false;
        }
        onDraw(canvas, contentPaint, outerPaint, innerPaint);
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain colour, give -1 and produce no
        // bitmap.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps the drawable's transparency in the rendered copy.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
