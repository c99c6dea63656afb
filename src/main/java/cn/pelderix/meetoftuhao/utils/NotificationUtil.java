/*
 * Builds, posts and cancels the app's notifications and reports whether notifications are
 * permitted. sendNotification fills an empty title with the app label and picks a tap action by
 * type: 1 relaunches the caller's Context class as a launcher entry, and 2 opens the package's
 * launch intent. It then builds through createNotification and posts under the caller's id, and
 * cancelNotification removes by that same id. Below Honeycomb the build uses the legacy
 * constructor and a reflective setLatestEventInfo; otherwise it uses a custom RemoteViews layout
 * stamped with the current time. A static flag isInNeglectTime is set after a send and cleared by
 * one shared Timer a second later.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationUtil {
    /**
     * Names of a hidden AppOpsManager method and constant, resolved by reflection in
     * isNotificationEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * True during the one-second window after a send; written from both the caller's thread and
     * the timer thread.
     */
    private static boolean isInNeglectTime = false;
    /**
     * Ids callers can pass as notificationId; posting again under the same id replaces the earlier
     * notification.
     */
    public static int AGORA_CALL_NOTIFICATION_ID = 5555;
    public static int APP_ALARM_NOTIFICATION_ID = 6666;
    /**
     * One Timer, and so one background thread, shared by every send for the life of the process.
     */
    private static Timer timer = new Timer();

    /**
     * A type other than 1 or 2 leaves pendingIntent null and sets neither ongoing nor auto-cancel,
     * giving a notification with no tap action.
     */
    public static void sendNotification(Context context, String title, String content, int notificationId, int type) {

        if (TextUtils.isEmpty(title)) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            title = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        PendingIntent pendingIntent = null;
        if (type == 1) {
            pendingIntent = createPendingIntentCall(context);
        } else if (type == 2) {
            //(闹钟)点击进入应用首页
            pendingIntent = createPendingIntentAlarm(context);
        }
        Notification notification = createNotification(context, title, pendingIntent, content, type);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotification returns null only when the pre-Honeycomb reflective build fails; the
        // post is then skipped.
        if (notification != null) {
            nm.notify(notificationId, notification);
        }
        // A new reset task is scheduled only while the flag is clear, so a later send inside the
        // window does not extend it; for sends at 0 ms and 600 ms, the flag clears at about 1000
        // ms.
        if (!isInNeglectTime) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isInNeglectTime = false;
                }
            }, 1000);
            isInNeglectTime = true;
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }

    /**
     * The intent targets context.getClass(), so a tap reopens whatever class the passed Context
     * is. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras.
     */
    private static PendingIntent createPendingIntentCall(Context context) {
        PendingIntent mainOperationIntent = null;
        {
            Intent intent = new Intent(context, context.getClass());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            int mainOpRequestCode = 0;
            mainOperationIntent =
                    PendingIntent.getActivity(context, mainOpRequestCode,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mainOperationIntent;
    }

    private static PendingIntent createPendingIntentAlarm(Context context) {
        PendingIntent mainOperationIntent = null;
        {
            String packageName = context.getPackageName();
            // Precondition: the package must declare a launcher activity, because
            // getLaunchIntentForPackage returns null otherwise.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK plus RESET_TASK_IF_NEEDED brings the app's task forward the way a launcher
            // tap does.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int mainOpRequestCode = 0;
            mainOperationIntent =
                    PendingIntent.getActivity(context, mainOpRequestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mainOperationIntent;
    }

    private static Notification createNotification(Context context, String title,
                                                   PendingIntent operationIntent, String content, int type) {
        Notification notification = null;
        // The ticker text is looked up by name at runtime. If the resource is absent,
        // getIdentifier yields 0 and getString throws Resources.NotFoundException.
        int res = context.getResources().getIdentifier("rc_notification_ticker_text", "string", context.getPackageName());
        String ticker = context.getResources().getString(res);

        if (TextUtils.isEmpty(content)) {
            content = context.getString(R.string.custom_notification_default_content);
        }
        // setLatestEventInfo is invoked reflectively, so any lookup or invoke failure is caught
        // and turned into a null return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                notification = new Notification(applicationInfo.icon, ticker, System.currentTimeMillis());
                Method method = Notification.class.getMethod(
                        "setLatestEventInfo", Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class);
                method.invoke(notification, context, title, content, operationIntent);
                if (type == 1) {
                    // Type 1 is marked ongoing and no-clear so that clearing all leaves it; type 2
                    // is cancelled on tap. Plain assignment replaces any earlier flags.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                } else if (type == 2) {
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                notification.defaults = Notification.DEFAULT_LIGHTS;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int smallIconResId = applicationInfo.icon;

            //加载自定义布局
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
            // The custom layout replaces the standard content views, so the icon, title, content
            // and time are all filled in here.
            contentView.setImageViewResource(R.id.custom_notification_icon_iv, smallIconResId);
            contentView.setTextViewText(R.id.custom_notification_title_tv, title);
            contentView.setTextViewText(R.id.custom_notification_content_tv, content);
            contentView.setTextViewText(R.id.custom_notification_when_tv, getTime());
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context);
            builder.setContent(contentView);
            builder.setSmallIcon(smallIconResId); // 小图标
            builder.setTicker(ticker); // 通知头
            builder.setContentIntent(operationIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setFullScreenIntent(null, true);
            }
            // These mirror the legacy branch: type 1 is ongoing and type 2 is dismissable and
            // auto-cancelled.
            if (type == 1) {
                builder.setOngoing(true);
            } else if (type == 2) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            notification = builder.build();
        }
        try {
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The time is formatted as 24-hour hours and minutes in the default locale, for example 14:07
     * for 2:07 pm.
     */
    private static String getTime() {
        SimpleDateFormat date = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return date.format(new Date());
    }

    /**
     * 判断通知权限是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        // From N up, the manager answers directly. On KitKat through M, the hidden op constant is
        // read and checkOpNoThrow(op, uid, pkg) is called, giving true only for MODE_ALLOWED,
        // while any reflection failure leaves false. Below KitKat, notifications are assumed
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            isOpened = manager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so the object passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                isOpened = ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isOpened = true;
        }
        return isOpened;
    }
}
