/*
 * Adapts a view click into a call on BaseActivity.onActionClick, pairing the clicked view with the
 * AlertDialog captured at construction.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Forwards clicks to BaseActivity.onActionClick.
 */
final class ActionClickListener implements View.OnClickListener {
  private final BaseActivity activity;
  private final AlertDialog dialog;

  /**
   * Every click passes the same dialog that was fixed at construction.
   */
  private final void invoke(View view) {
    activity.onActionClick(dialog, view);
  }

  public ActionClickListener(BaseActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    invoke(view);
  }
}
