package com.netease.liveplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.core.DialogFactory;

import com.netease.cartoonreader.R;

/** The live quiz's forms: the withdrawal's payee and the invite code, handed on as typed when confirmed. */
public final class InputDialogs {

    public interface OnInputListener {
        void onInput(String... inputs);
    }

    private InputDialogs() {
    }

    /** The withdrawal form (real name, Alipay account, ID card number), filled with the last ones used; the caller shows it. */
    public static Dialog show(Context context, String name, String account, String idCard, OnInputListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_input, null, false);
        int[] fields = {R.id.input_name, R.id.input_account, R.id.input_id_card};
        String[] values = {name, account, idCard};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view.findViewById(fields[i])).setText(values[i]);
        }
        return withConfirm(context, view, fields, listener);
    }

    /** The invite code form, shown at once; its error line (error_tip) tells why a code was refused. */
    public static Dialog show(Context context, OnInputListener listener, DialogInterface.OnDismissListener onDismiss) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code_input, null, false);
        Dialog dialog = withConfirm(context, view, new int[]{R.id.input_code}, listener);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    private static Dialog withConfirm(Context context, View view, final int[] fields, final OnInputListener listener) {
        final Dialog dialog = DialogFactory.wrapInDialog(context, view);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] inputs = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    inputs[i] = ((EditText) dialog.findViewById(fields[i])).getText().toString().trim();
                }
                listener.onInput(inputs);
            }
        });
        return dialog;
    }
}
