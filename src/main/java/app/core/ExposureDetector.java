package app.core;

import android.view.View;

/**
 * Tells how much of a view shows: a range whose start is 1 (wholly shown), 0 (partly shown) or -1
 * (not shown), and whose end is the view's position in its list.
 */
public interface ExposureDetector {
    Range2 detect(View view);
}
