/*
 * Draws a three-bar icon that morphs into an arrow as progress goes from 0 to 1, rebuilding one
 * Path on every draw call. The constructor takes colour, thickness, gap, bar and arrow sizes from
 * the theme, and the setters can change them later; each setter redraws only when the value
 * actually changes. The state field picks which way the arrow points relative to layout direction.
 * The spinning flag decides whether the icon turns along with progress or only flips.
 */
package app.core;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LayoutDirection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DrawerArrowDrawable extends Drawable {

    /**
     * Forty-five degrees in radians: the tilt the outer lines reach at full progress, also used to
     * derive halfOffset.
     */
    private static final float ARROW_ANGLE = (float) Math.toRadians(45);
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface  GroupScope {}

    /**
     * Values read by draw to choose the arrow direction; setState stores any int, and draw treats
     * unknown values like STATE_SPIN.
     */
    public static final int STATE_BARS=0;
    public static final int STATE_ARROW=1;
    public static final int STATE_SPIN =2;
    public static final int STATE_REVERSE=3;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private float arrowHeadLength;

    private float arrowShaftLength;
    private float barLength;
    private float halfOffset;
    private boolean flipped = false;
    private float gap;
    /**
     * Morph fraction: 0 draws three bars, 1 draws the arrow, and values between interpolate.
     */
    private float progress;

    private int state=STATE_SPIN;
    private boolean spinning;
    private final int size;

    public DrawerArrowDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        // Reads the DrawerArrowToggle attributes, falling back to the base AppCompat style; a
        // missing attribute gives 0, except spinBars, which defaults to true.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(null,
                R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle,
             R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        // These go through the setters so halfOffset is derived along with the stroke width; the
        // lengths below are assigned directly.
        setColor(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setBarThickness(ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        setSpinning(ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setGap(Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));

        size = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        barLength = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        arrowHeadLength = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        arrowShaftLength = ta.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
        ta.recycle();
    }

    public void setArrowHeadLength(float arrowHeadLength) {
        if (this.arrowHeadLength != arrowHeadLength) {
            this.arrowHeadLength = arrowHeadLength;
            invalidateSelf();
        }
    }

    public float getArrowHeadLength() {
        return arrowHeadLength;
    }

    public void setArrowShaftLength(float arrowShaftLength) {
        if (this.arrowShaftLength != arrowShaftLength) {
            this.arrowShaftLength = arrowShaftLength;
            invalidateSelf();
        }
    }

    public float getArrowShaftLength() {
        return arrowShaftLength;
    }

    //Bars
    public float getBarLength() {
        return barLength;
    }

    public void setBarLength(float barLength) {
        if (this.barLength != barLength) {
            this.barLength = barLength;
            invalidateSelf();
        }
    }

    public void setColor(@ColorInt int color) {
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    @ColorInt
    public int getColor() {
        return paint.getColor();
    }

    public void setBarThickness(float barThickness) {
        if (paint.getStrokeWidth() != barThickness) {
            paint.setStrokeWidth(barThickness);
            // cos 45° is about 0.707, so a thickness of 2 gives a halfOffset of about 0.707.
            halfOffset = (float) (barThickness / 2 * Math.cos(ARROW_ANGLE));
            invalidateSelf();
        }
    }

    public float getBarThickness() {
        return paint.getStrokeWidth();
    }

    public float getGap() {
        return gap;
    }

    public void setGap(float gap) {
        if (gap != this.gap) {
            this.gap = gap;
            invalidateSelf();
        }
    }

    public void setState(int state) {
        if (state != this.state) {
            this.state = state;
            invalidateSelf();
        }
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setSpinning(boolean spinning) {
        if (this.spinning != spinning) {
            this.spinning = spinning;
            invalidateSelf();
        }
    }

    public int getDirection() {
        return state;
    }

    public void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        boolean rtl;
        // Decides whether the icon is mirrored: ARROW always, BARS never, REVERSE when the layout
        // is left-to-right, and SPIN or any other value when it is right-to-left.
        switch (state) {
            case STATE_ARROW:
                rtl = true;
                break;
            case STATE_REVERSE:
                rtl = DrawableCompat.getLayoutDirection(this) == LayoutDirection.LTR;
                break;
            case STATE_BARS:
                rtl = false;
                break;
            case STATE_SPIN:
            default:
                rtl = DrawableCompat.getLayoutDirection(this) == LayoutDirection.RTL;
        }

        // Head line length at full progress, arrowHeadLength times root two; an arrowHeadLength of
        // 8 gives about 11.31.
        final float arrowHeadBarLength =
                (float) Math.sqrt(arrowHeadLength * arrowHeadLength * 2);

        // Each size moves linearly from its bar form toward its arrow form; at progress 0.5, with
        // barLength 18 and arrowShaftLength 16, the shaft is 17.
        final float barLength = lerp(this.barLength, arrowHeadBarLength, progress);
        final float arrowLength = lerp(this.barLength, arrowShaftLength, progress);

        final float middleBarSize = Math.round(lerp(0, halfOffset, progress));

        final float middleBarCut = lerp(0, ARROW_ANGLE, progress);
        final float rotation = lerp(rtl ? 0 : -180, rtl ? 180 : 0, progress);

        // At progress 0 the angle is 0, so the width equals barLength and the height is 0, which
        // gives flat bars.
        float arrowWidth = Math.round(barLength * Math.cos(middleBarCut));
        float arrowHeight = Math.round(barLength * Math.sin(middleBarCut));

        path.rewind();

        // At progress 0 the outer lines sit one gap plus one stroke from the middle; at 1 the
        // offset is minus halfOffset, so the top and bottom lines cross just past the centre line.
        final float topBottomArrowSize = lerp(gap + paint.getStrokeWidth(), -halfOffset, progress);
        final float arrowEdge = -arrowLength / 2;

        // Middle bar, centred on x 0 and shortened by middleBarSize at each end.
        path.moveTo((arrowEdge + middleBarSize), 0);
        path.rLineTo((arrowLength - middleBarSize * 2), 0);

        // bottom arrow
        path.moveTo(arrowEdge, topBottomArrowSize);
        path.rLineTo(arrowWidth, arrowHeight);

        // top arrow
        path.moveTo(arrowEdge, -topBottomArrowSize);
        path.rLineTo(arrowWidth, -arrowHeight);

        path.close();
        canvas.save();

        final float barThickness = paint.getStrokeWidth();
        final float gap = this.gap;

        // The float is truncated, divided by 4 with integer division and doubled: height 24,
        // thickness 2 and gap 3 give 12, then 3, then 6.
        final int y = (int) (bounds.height() - 3 * barThickness - 2 * gap) / 4 * 2;
        // Adds one and a half strokes plus a gap to reach the middle bar; with the numbers above,
        // 6 plus 6 gives 12, the centre of a 24-pixel box.
        final float translateY = y + (barThickness * 1.5f + gap);
        canvas.translate(bounds.centerX(), translateY);
        // When spinning, the icon turns through 180 degrees with progress, and flipped XOR rtl
        // reverses the direction; otherwise it turns 180 only when mirrored.
        if (spinning) {
            canvas.rotate(rotation * ((flipped ^ rtl) ? -1 : 1));
        } else if (rtl) {
            canvas.rotate(180f);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @FloatRange(from = 0.0, to = 1.0)
    public float getProgress() {
        return progress;
    }

    /**
     * FloatRange is only an annotation: values outside 0 to 1 are stored, and lerp extrapolates
     * them.
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    public final Paint getPaint() {
        return paint;
    }

    /**
     * Interpolates linearly: t 0 gives a, t 1 gives b, and t 0.25 between 0 and 180 gives 45.
     */
    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
