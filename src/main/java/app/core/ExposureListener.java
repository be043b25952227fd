package app.core;

import android.view.View;

/**
 * Told when a view has stayed shown long enough to count as seen.
 */
public interface ExposureListener {
    void onExposure(View view, int position);
}
