package cn.pelderix.meetoftuhao.module.message.util;

import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Result callback for the reinsertion scheduled by SpecialMessageUtil.doInputtingMessage after the
 * typing delay. On success it shows the reinserted message, either as a recall text via
 * CommandMessageUtil or as a notification. If a recall delay was given, it then starts the recall
 * flow. Errors are ignored.
 */
class InputtingRecallCallback extends RongIMClient.ResultCallback<Message> {
    private final String targetId;
    private final MessageContent messageContent;
    /**
     * Notification id handed to notifyIfNeed and on to handleRecallMessage.
     */
    private final int left;
    private final int recallDelay;
    private final int inputTime;

    InputtingRecallCallback(String targetId, MessageContent messageContent, int left, int recallDelay, int inputTime) {
        this.targetId = targetId;
        this.messageContent = messageContent;
        this.left = left;
        this.recallDelay = recallDelay;
        this.inputTime = inputTime;
    }

    @Override
    public void onSuccess(Message message) {
        MessageUtil.beforeHandleExtra(targetId);
        if (null != MyApplication.dataConfig && MyApplication.dataConfig.isNewplanRecallStrategy() && messageContent instanceof TextMessage) {
            CommandMessageUtil.showRecallMessage(targetId, ((TextMessage) messageContent).getContent());
        } else {
            MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
        }
        // Passing a positive inputTime makes handleRecallMessage skip its own notify, since the
        // message was shown just above. A plain inputting message carries recallDelay -1, so no
        // recall follows.
        if (recallDelay > 0) {
            SpecialMessageUtil.handleRecallMessage(message, left, inputTime, recallDelay);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
