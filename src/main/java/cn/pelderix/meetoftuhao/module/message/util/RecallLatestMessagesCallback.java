package cn.pelderix.meetoftuhao.module.message.util;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts messages that are newer than the recall notice back after it. Each fetched message sent
 * later than the notice is deleted and inserted again with the same content and sentTime. Received
 * messages use the target id as sender; sent ones use the current user id.
 */
class RecallLatestMessagesCallback extends RongIMClient.ResultCallback<List<Message>> {
    private final Message message;

    RecallLatestMessagesCallback(Message message) {
        this.message = message;
    }

    @Override
    public void onSuccess(List<Message> messages) {
        if (null == messages || messages.isEmpty()) return;
        // Sorts newest first: Long.compare(time2, time1) is positive when o1 is older, so
        // reinsertion also runs from newest to oldest.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                long time1 = o1.getSentTime();
                long time2 = o2.getSentTime();
                return Long.compare(time2, time1);
            }
        });
        for (Message message1 : messages) {
            // Skips the notice itself and any message not strictly newer than it.
            if (message1.getMessageId() == message.getMessageId()) continue;
            if (message1.getSentTime() <= message.getSentTime()) continue;
            if (message1.getSentTime() > message.getSentTime()) {
                // Delete and insert use null callbacks, so each pair is fired without waiting for
                // the previous one to finish.
                RongIM.getInstance().deleteMessages(new int[]{message1.getMessageId()}, null);
                if (message1.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message1.getTargetId(), message1.getTargetId(), message1.getContent(), message1.getSentTime(), null);
                } else {
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message1.getTargetId(), MyApplication.getCurrentUserId() + "", message1.getContent(), message1.getSentTime(), null);
                }
            }
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
