/*
 * Schedules and cancels one wake-up broadcast with ALARM_ACTION, addressed to this app's package,
 * that fires one day after a given wall-clock time.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmManagerUtil {
	public static final String ALARM_ACTION = "cn.pelderix.meetoftuhao.recevier.action.alarm.clock";
	public static void setAlarm(Context context, long mills){
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ACTION).setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // intent, so a new call supersedes the previous alarm.
        PendingIntent pi=PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        // From API 19 set is inexact, so setWindow with a zero-length window is used to fire at
        // the exact time. For example, mills at 08:00 today schedules 08:00 tomorrow.
        if (Build.VERSION.SDK_INT >= 19) {
        	am.setWindow(AlarmManager.RTC_WAKEUP, mills + AlarmManager.INTERVAL_DAY, 0, pi);
        } else {
        	 am.set(AlarmManager.RTC_WAKEUP, mills + AlarmManager.INTERVAL_DAY, pi);
        }         
    }
	 
   public static void cancelAlarm(Context context){
	   // This intent matches the one in setAlarm in action, package and request code, which is
	   // what AlarmManager.cancel compares, so it removes the alarm set there.
	   Intent intent = new Intent(ALARM_ACTION).setPackage(context.getPackageName());
	   intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	   PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	   AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	   manager.cancel(pi);
   }
}
