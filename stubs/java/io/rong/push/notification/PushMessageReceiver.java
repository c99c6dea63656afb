// Stand-in for RongCloud Push's PushMessageReceiver: receives the in-process notification broadcasts
// (ARRIVED, CLICKED) with a PushNotificationMessage under "message". When the app's handler declines an
// arrival, a plain notification is posted; when it declines a click, the conversation (titled with the
// sender's cached user info) or the list opens.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String CHANNEL = "rc_notification_id";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage m = (PushNotificationMessage) intent.getSerializableExtra("message");
        if (m == null) return;
        // Only the arrived and clicked broadcasts are handled; RongCloud's receiver also passes
        // its other actions, such as the third-party push state, to callbacks.
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, m)) showDefault(context, m, getClass());
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, m)) openDefault(context, m);
        }
    }

    /** Posts the plain notification of a message; a tap is sent back as ACTION_CLICKED (to receiver, if any). */
    public static void showDefault(Context context, PushNotificationMessage m, Class<?> receiver) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, "messages", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(ACTION_CLICKED).setPackage(context.getPackageName()).putExtra("message", m);
        if (receiver != null) click.setClass(context, receiver);
        PendingIntent pi = PendingIntent.getBroadcast(context, m.hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat;
        Notification n = new Notification.Builder(context, CHANNEL).setSmallIcon(icon)
                .setContentTitle(m.getPushTitle() != null ? m.getPushTitle() : m.getSenderName())
                .setContentText(m.getPushContent()).setContentIntent(pi).setAutoCancel(true).build();
        nm.notify(m.getTargetId() == null ? 0 : m.getTargetId().hashCode(), n);
    }

    static void openDefault(Context context, PushNotificationMessage m) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon();
        if (m.getTargetId() == null) b.appendPath("conversationlist");
        else {
            io.rong.imlib.model.UserInfo u = io.rong.imkit.RongIM.getInstance().getUserInfo(m.getTargetId());
            b.appendPath("conversation").appendPath(m.getConversationType().getName()).appendQueryParameter("targetId", m.getTargetId())
                    .appendQueryParameter("title", u != null && u.getName() != null ? u.getName() : m.getPushTitle());
        }
        Intent i = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (i.resolveActivity(context.getPackageManager()) != null) context.startActivity(i);
    }
}
