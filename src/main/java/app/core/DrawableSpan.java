package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * A picture (a still image or a playing GIF) in a text. The line spacing a text view adds below each line
 * (its extra and multiplier) is left out, so the picture sits on the text's line, not in the gap.
 */
public class DrawableSpan extends ImageSpan {

    private float extraSpacing;
    private float spacingMultiplier;

    public DrawableSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public DrawableSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    /** A picture of the app's resources, as a comment's badges are. */
    public DrawableSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public void setExtraSpacing(float extraSpacing) {
        this.extraSpacing = extraSpacing;
    }

    public void setSpacingMultiplier(float spacingMultiplier) {
        this.spacingMultiplier = spacingMultiplier;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        float gap = extraSpacing;
        if (spacingMultiplier > 1) {
            gap += (spacingMultiplier - 1) * (metrics.descent - metrics.ascent);
        }
        float transY = bottom - gap - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= metrics.descent;
        }
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Lets a playing picture redraw the text view that shows it. */
    public void attachTo(View view) {
        getDrawable().setCallback(view);
    }
}
