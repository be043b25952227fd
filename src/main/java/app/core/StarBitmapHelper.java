/*
 * Pulls the bitmap out of a progress bar's progress drawable when init runs, and keeps it so the
 * bar can size itself by it; getBitmap gives null before init or when no bitmap is found.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Finds the star bitmap behind a rating bar's progress drawable, so the bar can size itself by it.
 */
public class StarBitmapHelper {

    private final ProgressBar view;
    private Bitmap bitmap;

    public StarBitmapHelper(ProgressBar view) {
        this.view = view;
    }

    public void init(AttributeSet attrs, int defStyle) {
        Drawable drawable = view.getProgressDrawable();
        // Only layer 0 of a layered drawable is looked at; a plain BitmapDrawable skips this step
        // and is used directly.
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            drawable = ((LayerDrawable) drawable).getDrawable(0);
        }
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
