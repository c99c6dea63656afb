/*
 * Implements the dialog dismiss callback by handing the dismissed DialogInterface to
 * onDialogDismiss on the BaseActivity supplied at construction.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.DialogInterface;

/**
 * Passes each dismiss to BaseActivity.onDialogDismiss.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final BaseActivity activity;

  /**
   * The dismissed dialog arrives as the callback argument, not from a stored field.
   */
  private final void handleDismiss(DialogInterface di) {
    activity.onDialogDismiss(di);
  }

  public DialogDismissListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface di) {
    handleDismiss(di);
  }
}
