/*
 * Reschedules a repeating clock alarm and posts a reminder notification when the app is not
 * showing on screen. A shared "AlarmReceiverSetNum" counter caps the cycle. The alarm is re-armed
 * only while the counter is below 7 and cancelled after that. The counter is incremented only on
 * alarms that arrive while the app is not in front, so alarms that fire while it is in front do
 * not count toward the cap.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;

import frame.cache.SpHelper;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "cn.pelderix.meetoftuhao.recevier.action.alarm.clock")) {
            // The counter is read before this broadcast increments it. At 6 the alarm is re-armed
            // and the counter then becomes 7, so the next alarm cancels instead.
            if (SpHelper.getInt("AlarmReceiverSetNum",0) < 7) {//未超过7次
                AlarmManagerUtil.setAlarm(context, System.currentTimeMillis());
            } else {
                AlarmManagerUtil.cancelAlarm(context);
            }
            boolean isAppRunningForeground = AlarmReceiver.isAppAlive(context, context.getPackageName()) == 1;
            if (!isAppRunningForeground) {
                int number = SpHelper.getInt("AlarmReceiverSetNum",0);
                SpHelper.putInt("AlarmReceiverSetNum",++number);
                String name = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
                NotificationUtil.sendNotification(context, name, "签到领银币", NotificationUtil.APP_ALARM_NOTIFICATION_ID, 2);
            }
        }
    }

    /**
     * 程序的运行状态
     *
     * @return 1 在前台运行，2 在后台任务中，0 未运行
     */
    public static int isAppAlive(Context context, String packageName) {


        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(20);
        if (!task.isEmpty() && task.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }

        for (ActivityManager.RunningTaskInfo runningTaskInfo : task) {
            if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }
}
