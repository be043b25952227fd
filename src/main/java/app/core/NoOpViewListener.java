/*
 * ViewListener whose show, hide and update callbacks do nothing. Subclasses can override just the
 * ones they need.
 */
package app.core;

import android.view.View;

public class NoOpViewListener implements ViewListener {
    @Override
    public void onShow(View view) {
    }

    @Override
    public void onHide(View view) {
    }

    @Override
    public void onUpdate(View view) {
    }
}
