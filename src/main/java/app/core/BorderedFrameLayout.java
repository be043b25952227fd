/*
 * A FrameLayout that paints a pill-shaped rounded rectangle behind its content: an optional fill
 * and an optional 2-pixel border. Each is colored from a ColorStateList that comes from XML
 * attributes or from the setters. The colors resolved for the current state are cached in int
 * fields. drawableStateChanged and the setters re-resolve them and invalidate only when a color
 * actually changes. onDraw then paints with the cached values.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BorderedFrameLayout extends FrameLayout {

    /**
     * When this is null no fill is drawn. It is set from the first styled attribute in init, or by
     * the setters.
     */
    @Nullable2
    private ColorStateList backgroundColors;
    /**
     * When this is null no border is drawn. It is set from the second styled attribute, or by the
     * setters.
     */
    @Nullable2
    private ColorStateList borderColors;

    /**
     * Border width in pixels, not dp. It is also the inset of the drawn rectangle on every side.
     */
    private static final int STROKE_WIDTH = 2;

    private TextPaint fillPaint;

    private TextPaint strokePaint;

    /**
     * Fill color resolved for the current drawable state. onDraw uses it so the list is not
     * queried on every frame.
     */
    private int backgroundColor;

    private int borderColor;

    private RectF rect;

    public BorderedFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BorderedFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BorderedFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // FrameLayout skips onDraw by default. Without this line the fill and border would never
        // be painted.
        setWillNotDraw(false);

        TypedArray values = null;
        try {
            // Index 0 of the styleable array is read as the fill colors and index 1 as the border
            // colors. Either is null when its attribute is absent.
            values = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.CircularFrameLayout);
            backgroundColors = values.getColorStateList(0);
            borderColors = values.getColorStateList(1);
        } finally {
            if (values != null) {
                values.recycle();
            }
        }

        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // Starts from the list's default color. drawableStateChanged replaces it with the
        // state-specific color when the list is stateful.
        if (backgroundColors != null) {
            backgroundColor = backgroundColors.getDefaultColor();
        }

        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        if (borderColors != null) {
            borderColor = borderColors.getDefaultColor();
        }

        rect = new RectF();
    }

    public void setBgColor(int color) {
        backgroundColors = ColorStateList.valueOf(color);
        updateBackgroundColor();
    }

    /**
     * A null list is ignored, so a fill that has been set cannot be removed through this setter.
     */
    public void setBgColor(@Nullable2 ColorStateList colors) {
        if (colors != null) {
            backgroundColors = colors;
            updateBackgroundColor();
        }
    }

    public void setBordColor(int color) {
        borderColors = ColorStateList.valueOf(color);
        updateBorderColor();
    }

    public void setBordColor(@Nullable2 ColorStateList colors) {
        if (colors != null) {
            borderColors = colors;
            updateBorderColor();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A radius of half the height gives fully rounded ends. For example, a 200x60 view gets
        // radius 30 and the rectangle (2,2)-(198,58).
        float radius = height / 2.0f;

        rect.set(STROKE_WIDTH, STROKE_WIDTH, width - STROKE_WIDTH, height - STROKE_WIDTH);

        if (backgroundColors != null) {
            fillPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }

        if (borderColors != null) {
            strokePaint.setColor(borderColor);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }

        // Called last so that the superclass drawing lands on top of the fill and border.
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists need re-resolving, because a single-color list gives the same value
        // in every state.
        if (backgroundColors != null && backgroundColors.isStateful()) {
            updateBackgroundColor();
        }
        if (borderColors != null && borderColors.isStateful()) {
            updateBorderColor();
        }
    }

    private void updateBackgroundColor() {
        // Falls back to 0, fully transparent, when no state in the list matches.
        int color = backgroundColors.getColorForState(getDrawableState(), 0);
        // Invalidating only on a real change avoids a redraw on every state transition.
        if (backgroundColor!= color) {
            backgroundColor = color;
            invalidate();
        }
    }

    private void updateBorderColor() {
        int color = borderColors.getColorForState(getDrawableState(), 0);
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
    }

}
