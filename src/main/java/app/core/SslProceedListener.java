/*
 * Dialog click listener that tells the SSL warning task's handler to proceed, then dismisses the
 * dialog.
 */
package app.core;

import android.content.DialogInterface;

class SslProceedListener implements DialogInterface.OnClickListener {
        final SslWarningTask task;

        SslProceedListener(SslWarningTask task) {
            this.task = task;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            task.handler.proceed();
            dialog.dismiss();
        }
    }
