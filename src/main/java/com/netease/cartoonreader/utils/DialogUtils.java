package com.netease.cartoonreader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Dialogs of the framework screens.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** An indeterminate spinner that a touch outside does not close. */
    public static AlertDialog createLoadingDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A message with one confirming button, which runs the listener. */
    public static AlertDialog createConfirmDialog(Context context, int messageId,
            DialogInterface.OnClickListener listener, int confirmId) {
        return new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(confirmId, listener).create();
    }
}
