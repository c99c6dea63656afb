/*
 * Takes over the display and click handling of RongCloud push notifications. For push-service
 * messages, the optional extra field "activeViewControl" can suppress the notification depending
 * on whether the app is in the foreground. Otherwise any Xiaomi default notification is cleared
 * and a custom layout notification is posted by the nested helper. That helper keeps static state
 * across calls: an incrementing notification id, and a one-second quiet window that makes any
 * further notifications in that second silent. Clicks are routed back through a broadcast with
 * action "io.rong.push.intent.MESSAGE_CLICKED", which reaches onNotificationMessageClicked.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;

import com.xiaomi.mipush.sdk.MiPushClient;

import frame.cache.SpHelper;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIMNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {

        // Only push-service messages are handled here, and false is returned for every other
        // conversation type.
        if (pushNotificationMessage.getConversationType().equals(RongPushClient.ConversationType.PUSH_SERVICE)) {

            try {
                JSONObject extra = new JSONObject(pushNotificationMessage.getExtra());
                if (!extra.isNull("activeViewControl")) {
                    // A value of 2 suppresses the notification while the app is in the foreground,
                    // and 1 suppresses it while the app is in the background. For example, 2 with
                    // the app on screen returns true with nothing shown. Any other value, or a
                    // missing key, falls through to display.
                    int control = extra.optInt("activeViewControl");
                    boolean isAppOnForeground = isAppOnForeground(context);
                    if (control == 2 && isAppOnForeground || control == 1 && !isAppOnForeground) {
                        removeMiPushNotification(context);
                        return true;
                    }
                }
            } catch (JSONException e) {
                // Malformed extra JSON is only logged, and the notification is still shown below.
                e.printStackTrace();
            }

            // The Xiaomi notification is cleared before the custom one is posted, so the user does
            // not see two entries for one push.
            removeMiPushNotification(context);

            CustomRongNotificationInterface.sendNotification(context, pushNotificationMessage);

            return true;
        }
        return false;
    }


    private void removeMiPushNotification(Context context) {
        boolean isMIPush = false;
        // "RongPushAppConfig" / "pushType" holds which push channel is active. Only the exact
        // value "MI" triggers clearing, and a missing or empty value leaves notifications alone.
        SharedPreferences sharedPreferences = context.getSharedPreferences("RongPushAppConfig", Context.MODE_PRIVATE);
        String pushType = sharedPreferences.getString("pushType", null);
        if (!TextUtils.isEmpty(pushType)) {
            isMIPush = pushType.equals("MI");
        }
        //小米推送时清除默认的通知图标
        if (isMIPush) {
            MiPushClient.clearNotification(context);
        }
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.PRIVATE) {
            Intent intent = new Intent();
            //注意 给 intent 添加 flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            builder.appendPath("conversationlist");
            intent.setData(builder.build());
            context.startActivity(intent);
        } else if ((pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.NONE)
                && TextUtils.equals("AtBaobaoPush", pushNotificationMessage.getSenderName())) {
            BBLiveUtil.handleBBLiveDealPush(context, pushNotificationMessage.getPushData());
            return true;
        }

        return false;
    }

    /**
     * Checks process importance rather than the task list. It returns true only when a process
     * named exactly as the package is at IMPORTANCE_FOREGROUND, and false when the system returns
     * no process list.
     */
    private boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }


    /**
     * Builds and posts the custom notifications. All state is static and is shared by every call
     * in the process.
     */
    public static class CustomRongNotificationInterface {

        /**
         * Starts at 2000 and goes up by one per notification. Each notification therefore gets its
         * own id and its own PendingIntent request code, so earlier notifications are not
         * replaced.
         */
        private static int PUSH_SERVICE_NOTIFICATION_ID = 2000;
        private enum SoundType {
            DEFAULT(0), SILENT(1), SOUND(2), VIBRATE(3);
            int value;

            SoundType(int value) {
                this.value = value;
            }
        }

        /**
         * Set for one second after a notification is posted. Notifications that arrive during that
         * second are made silent, so a burst makes sound or vibration only once.
         */
        private static boolean isInNeglectTime = false;
        private static Timer timer = new Timer();

        public static void sendNotification(Context context, PushNotificationMessage pushNotificationMessage) {

            boolean switchVoice = SpHelper.getBoolean("switchVoiceClick", true);
            boolean switchShock = SpHelper.getBoolean("switchShockClick", true);
            SoundType soundType = SoundType.DEFAULT;
            // Both switches default to on. Both on gives DEFAULT, voice only gives SOUND,
            // vibration only gives VIBRATE, and both off or a quiet window in progress gives
            // SILENT.
            if (isInNeglectTime || (!switchVoice && !switchShock)) {
                soundType = SoundType.SILENT;
            } else if (switchVoice && !switchShock) {
                soundType = SoundType.SOUND;
            } else if (!switchVoice && switchShock) {
                soundType = SoundType.VIBRATE;
            }



            String pushTitle = pushNotificationMessage.getPushTitle();
            String title;

            // An empty or null push title falls back to the application label.
            if (TextUtils.isEmpty(pushTitle)) {
                title = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            } else {
                title = pushTitle;
            }

            String content = pushNotificationMessage.getPushContent();
            int notificationId = PUSH_SERVICE_NOTIFICATION_ID;
            PUSH_SERVICE_NOTIFICATION_ID++;
            PendingIntent pendingIntent = createPendingIntent(context, pushNotificationMessage, notificationId);

            Notification notification = createNotification(context, title, pendingIntent, content, soundType);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification != null) {
                notificationManager.notify(notificationId, notification);
            }
            // Only the first notification in a burst opens the window, and later ones do not
            // extend it. For example, pushes at 0 ms, 300 ms and 1200 ms give sound, silent and
            // sound, because the timer clears the flag at about 1000 ms.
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


        /**
         * The click broadcast is limited to this app's package and carries the whole message.
         * Because the request code is the notification id, FLAG_UPDATE_CURRENT updates only this
         * notification's intent and does not overwrite another's extras.
         */
        private static PendingIntent createPendingIntent(Context context,
                                                         PushNotificationMessage pushNotificationMessage,
                                                         int requestCode) {
            Intent intent = new Intent();
            intent.setAction("io.rong.push.intent.MESSAGE_CLICKED");
            intent.putExtra("message", pushNotificationMessage);
            intent.setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        /**
         * Returns null only when the pre-API-11 reflection path fails, and sendNotification then
         * skips posting.
         */
        private static Notification createNotification(Context context, String title, PendingIntent pendingIntent, String content, SoundType soundType) {
            final String packageName = context.getPackageName();
            final Resources res = context.getResources();
            Notification notification;
            String notificationOriginContent;
            // The ticker string is looked up by name at runtime. If "rc_notification_ticker_text"
            // is missing, getIdentifier yields 0 and getString throws Resources.NotFoundException.
            String ticker = res.getString(res.getIdentifier("rc_notification_ticker_text", "string", packageName));

            if (!TextUtils.isEmpty(content)) {
                notificationOriginContent = content;
            } else {
                notificationOriginContent = context.getString(R.string.custom_notification_default_content);
            }

            // Below API 11, setLatestEventInfo is invoked by reflection. In that case the sound
            // settings are ignored and DEFAULT_ALL is always used.
            if (Build.VERSION.SDK_INT < 11) {
                try {
                    //使用 JAVA 反射机制生成 API 在 PLATFORM v11 之前的 Notification
                    notification = new Notification(context.getApplicationInfo().icon,
                            ticker,
                            System.currentTimeMillis());
                    Method deprecatedMethod;

                    deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo",
                            Context.class,
                            CharSequence.class,
                            CharSequence.class,
                            PendingIntent.class);
                    deprecatedMethod.invoke(notification,
                            context,
                            title,
                            notificationOriginContent,
                            pendingIntent);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.defaults = Notification.DEFAULT_ALL;

                } catch (Exception e) {
                    e.printStackTrace();
                    notification = null;
                }
            } else {
                int icon = context.getApplicationInfo().icon;
                // The custom layout carries the app icon, title, content text and the time of
                // posting.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);

                views.setImageViewResource(R.id.custom_notification_icon_iv, icon);
                views.setTextViewText(R.id.custom_notification_title_tv, title);
                views.setTextViewText(R.id.custom_notification_content_tv, notificationOriginContent);
                views.setTextViewText(R.id.custom_notification_when_tv, getTime());

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setContent(views);
                builder.setSmallIcon(icon);
                builder.setTicker(ticker);
                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    builder.setFullScreenIntent(null, true);
                }

                // Lights are kept in every mode. SILENT drops only sound and vibration, and
                // DEFAULT uses all system defaults.
                if (soundType.equals(SoundType.SILENT)) {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                } else if (soundType.equals(SoundType.SOUND)) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                } else if (soundType.equals(SoundType.VIBRATE)) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

                } else {
                    builder.setDefaults(Notification.DEFAULT_ALL);

                }

                notification = builder.build();

            }

            return notification;

        }

        /**
         * Formats the current time as HH:mm in the default locale, for the time slot in the custom
         * layout.
         */
        private static String getTime() {

            String timeStr;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeStr = sdf.format(new Date());

            return timeStr;
        }
    }
}
