/*
 * Finishes the given Activity when its dialog is cancelled or any dialog button is clicked,
 * whichever button it is.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnCancelListener,
                                                      DialogInterface.OnClickListener {

  private final Activity activity;

  public FinishOnDismissListener(Activity activity) {
    this.activity = activity;
  }

  @Override public void onCancel(DialogInterface dialog) {
    finishActivity();
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    finishActivity();
  }

  private void finishActivity() {
    activity.finish();
  }

}
