/*
 * Supplies a ThemedDialog and applies the DialogFragment style to it directly. STYLE_NO_INPUT adds
 * not-focusable and not-touchable window flags and then shares the setDialogStyle(1) call with
 * STYLE_NO_FRAME and STYLE_NO_TITLE. Any other kind of dialog gets the default setup from super.
 */
package app.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.DialogFragment;

public class ShelfDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemedDialog(getContext(), getTheme());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof ThemedDialog) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            // For a ThemedDialog, super.setupDialog is never called, and STYLE_NORMAL leaves it
            // untouched.
            switch (style) {
                case STYLE_NO_INPUT:
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // falls through
                case STYLE_NO_FRAME:
                case STYLE_NO_TITLE:
                    themedDialog.setDialogStyle(1);
                    break;
                case STYLE_NORMAL:
                default:
                    break;
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
