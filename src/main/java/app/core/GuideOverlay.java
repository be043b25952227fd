package app.core;

import android.content.Context;
import android.view.View;

/**
 * The layer that the home screen puts under its content the first time it shows.
 */
public class GuideOverlay extends View {

    public GuideOverlay(Context context) {
        super(context);
    }
}
