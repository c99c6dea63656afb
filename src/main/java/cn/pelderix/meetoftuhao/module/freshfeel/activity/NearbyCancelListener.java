/*
 * Forwards a dialog button click to NearbyActivity: onClick passes the dialog and the button index
 * to a method on the stored activity. The activity is held as Object and cast on each click, so a
 * wrong type fails only when clicked.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.DialogInterface;

final class NearbyCancelListener implements DialogInterface.OnClickListener {
   private final Object activity;

   private final void invoke(DialogInterface dialog, int witch) {
      DialogInterface d = dialog;
      ((NearbyActivity)this.activity)._lambda$_cn_pelderix_meetoftuhao_module_freshfeel_activity_NearbyActivity_53995(d, witch);
   }

   public NearbyCancelListener(Object activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int witch) {
      this.invoke(dialog, witch);
   }
}
