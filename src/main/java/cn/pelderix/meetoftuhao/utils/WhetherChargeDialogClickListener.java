/*
 * Click listener that passes each click, with its View, to one handler method on the
 * WhetherChargeDialog given at construction.
 */
package cn.pelderix.meetoftuhao.utils;

import android.view.View;

final class WhetherChargeDialogClickListener
  implements View.OnClickListener
{
  /**
   * Held as Object and cast on every click, so a wrong argument fails only when clicked.
   */
  private final Object dialog;
  
  public WhetherChargeDialogClickListener(Object paramObject) {
    dialog = paramObject;
  }
  
  private final void handleClick(View paramView) {
    ((WhetherChargeDialog)dialog)._lambda$_cn_pelderix_meetoftuhao_utils_WhetherChargeDialog_2093(paramView);
  }
  
  @Override
  public final void onClick(View view)
  {
    handleClick(view);
  }
}
