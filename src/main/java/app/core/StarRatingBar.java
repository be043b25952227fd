/*
 * RatingBar that hands attribute setup to a StarBitmapHelper and sizes its width from the helper's
 * bitmap.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public class StarRatingBar extends RatingBar {

    private final StarBitmapHelper helper;

    public StarRatingBar(Context context) {
        this(context, null);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarStyle);
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new StarBitmapHelper(this);
        helper.init(attrs, defStyle);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Bitmap bitmap = helper.getBitmap();
        // Without a bitmap, the platform measurement stands. With one, the wanted width is one
        // bitmap per star: a 24-pixel bitmap and 5 stars ask for 120, reconciled with the parent's
        // width spec, while the measured height is kept.
        if (bitmap != null) {
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(),
                    widthMeasureSpec,
                    0), getMeasuredHeight());
        }
    }
}
