/*
 * Returns the display density, for example 2.0 on a 320 dpi screen.
 */
package app.core;

import android.content.Context;

/** The screen's density scale. */
public class ScreenScale {
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
