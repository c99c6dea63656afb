// Stand-in for RongCloud IMKit's MessageNotificationManager: turns a received message into the push
// receiver's notification broadcast (io.rong.push.intent.MESSAGE_ARRIVED), or into a plain notification
// when the app has no receiver. Messages of the conversation on screen raise none.
package io.rong.imkit.notification;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class MessageNotificationManager {
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() { return INSTANCE; }

    public void notifyIfNeed(Context context, Message message, int left) {
        if (context == null || message == null || RongIM.getInstance().isConversationOpen(message.getConversationType(), message.getTargetId()))
            return;
        PushNotificationMessage p = new PushNotificationMessage();
        p.setConversationType(RongPushClient.ConversationType.valueOf(message.getConversationType().name()));
        p.setTargetId(message.getTargetId());
        p.setSenderId(message.getSenderUserId());
        UserInfo u = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        p.setSenderName(u != null && u.getName() != null ? u.getName() : message.getSenderUserId());
        p.setPushTitle(p.getSenderName());
        p.setPushContent(RongContext.getInstance().getSummary(message.getContent()).toString());
        p.setObjectName(message.getObjectName());
        p.setExtra(message.getExtra());
        p.setPushId(String.valueOf(message.getMessageId()));
        Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName()).putExtra("message", p);
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) PushMessageReceiver.showDefault(context, p, null);
        else context.sendBroadcast(intent);
    }
}
