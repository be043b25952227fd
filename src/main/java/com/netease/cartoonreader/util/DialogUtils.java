/*
 * Builds a two-button AlertDialog from the given texts and listeners and returns it without
 * showing it, so the caller decides when to call show().
 */
package com.netease.cartoonreader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The screens' yes-or-no dialogs; the caller shows them. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancelText,
            String confirmText, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        // onCancel goes to the negative button and onConfirm to the positive one, so swapping the
        // arguments swaps which action each button runs.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, onCancel)
                .setPositiveButton(confirmText, onConfirm)
                .create();
    }
}
