package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/** Asks whether to leave a game: the confirm button leaves, the other stays. */
public class ExitDialog {

    public interface ExitListener {
        void onExit();

        void onCancel();
    }

    private final AlertDialog dialog;

    /** A button without a text of its own gets the system's OK or Cancel. */
    public ExitDialog(Context context, String message, final ExitListener listener, String cancelText, String exitText,
            boolean cancelable) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(TextUtils.isEmpty(exitText) ? context.getString(android.R.string.ok) : exitText,
                        (d, which) -> listener.onExit())
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                        (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
