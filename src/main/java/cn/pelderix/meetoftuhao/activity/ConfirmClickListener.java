package cn.pelderix.meetoftuhao.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Calls the static BaseActivity.onConfirmClick, so no activity is held. The stored dialog must be
 * an AlertDialog when the click arrives.
 */
final class ConfirmClickListener implements View.OnClickListener {
  private final Object dialog;

  private final void invoke(View view) {
    View clicked = view;
    BaseActivity.onConfirmClick((AlertDialog) dialog, clicked);
  }

  public ConfirmClickListener(Object dialog) {
    this.dialog = dialog;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    invoke(view);
  }
}
