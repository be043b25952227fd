package app.core;

import android.view.DisplayCutout;

/**
 * A display cutout as {@link WindowInsetsWrapper} hands it out.
 */
public final class DisplayCutoutWrapper {

    private final DisplayCutout cutout;

    private DisplayCutoutWrapper(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    /** Null when the screen has no cutout. */
    static DisplayCutoutWrapper wrap(DisplayCutout cutout) {
        return cutout == null ? null : new DisplayCutoutWrapper(cutout);
    }
}
