package app.core;

import android.view.View;

/**
 * Hears when a view is shown, hidden or updated.
 */
public interface ViewListener {
    void onShow(View view);

    void onHide(View view);

    void onUpdate(View view);
}
