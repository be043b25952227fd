package app.core;

import androidx.annotation.ColorInt;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintColorFilter extends PorterDuffColorFilter {

    public TintColorFilter(@ColorInt int color) {
        // the Porter-Duff rule that renders the source where it overlaps the destination.
        super(color, PorterDuff.Mode.SRC_ATOP);
    }

}
