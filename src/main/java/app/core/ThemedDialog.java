package app.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The dialog a {@link ShelfDialogFragment} shows, with the app's theme; its style is a window feature.
 */
public class ThemedDialog extends AppCompatDialog {

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Asks for a window feature, such as 1 for no title. */
    public void setDialogStyle(int feature) {
        supportRequestWindowFeature(feature);
    }
}
