package cn.pelderix.meetoftuhao.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Forwards clicks to BaseActivity.onActionClick. Both casts run per click, so swapped constructor
 * arguments compile and fail only then.
 */
final class ActionClickListener implements View.OnClickListener {
  private final Object activity;
  private final Object dialog;

  private final void invoke(View view) {
    View clicked = view;
    ((BaseActivity) activity).onActionClick((AlertDialog) dialog, clicked);
  }

  public ActionClickListener(Object activity, Object dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    invoke(view);
  }
}
