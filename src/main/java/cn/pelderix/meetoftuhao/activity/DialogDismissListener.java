package cn.pelderix.meetoftuhao.activity;

import android.content.DialogInterface;

/**
 * Passes each dismiss to BaseActivity.onDialogDismiss. The cast runs on every call, so an activity
 * that is not a BaseActivity fails only at dismiss time.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final Object activity;

  private final void handleDismiss(DialogInterface di) {
    DialogInterface dismissed = di;
    ((BaseActivity) activity).onDialogDismiss(dismissed);
  }

  public DialogDismissListener(Object activity) {
    this.activity = activity;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface di) {
    handleDismiss(di);
  }
}
