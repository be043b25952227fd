package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a skinned drawable as a view's background.
 */
public final class SkinHelper {

    private SkinHelper() {
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
