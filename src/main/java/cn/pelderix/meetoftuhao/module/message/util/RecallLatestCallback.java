package cn.pelderix.meetoftuhao.module.message.util;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Runs after the recall notice has been inserted at the original send time. It fetches the five
 * latest messages of that private conversation and hands them, with the inserted notice, to
 * RecallLatestMessagesCallback for reordering. Errors are ignored.
 */
class RecallLatestCallback extends RongIMClient.ResultCallback<Message> {
    @Override
    public void onSuccess(final Message message) {
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), 5, new RecallLatestMessagesCallback(message));
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
