/*
 * Forwards a dialog button click, with a stored value, to NearbyActivity: onClick passes that
 * value cast to String, the dialog and the button index to a method on the stored activity. Both
 * casts happen at click time, so wrong types surface as ClassCastException then, not at
 * construction.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.DialogInterface;

final class NearbyClickListener implements DialogInterface.OnClickListener {
   private final Object activity;

   private final Object value;

   private final void invoke(DialogInterface dialog, int witch) {
      DialogInterface d = dialog;
      ((NearbyActivity)this.activity)._lambda$_cn_pelderix_meetoftuhao_module_freshfeel_activity_NearbyActivity_53224((String)this.value, d, witch);
   }

   public NearbyClickListener(Object activity, Object value) {
      this.activity = activity;
      this.value = value;
   }

   @Override
   public final void onClick(DialogInterface dialog, int witch) {
      this.invoke(dialog, witch);
   }
}
