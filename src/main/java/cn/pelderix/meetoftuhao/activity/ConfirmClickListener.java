/*
 * Turns a view click into a static BaseActivity.onConfirmClick call, passing along the AlertDialog
 * given at construction with the clicked view.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Calls the static BaseActivity.onConfirmClick, so no activity is held.
 */
final class ConfirmClickListener implements View.OnClickListener {
  /**
   * This is the only state the listener keeps.
   */
  private final AlertDialog dialog;

  private final void invoke(View view) {
    BaseActivity.onConfirmClick(dialog, view);
  }

  public ConfirmClickListener(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    invoke(view);
  }
}
