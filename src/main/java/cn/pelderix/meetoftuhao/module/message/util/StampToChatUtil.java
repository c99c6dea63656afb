package cn.pelderix.meetoftuhao.module.message.util;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Chatting paid with stamps (dataConfig stampToChat): a non-VIP user who holds stamps spends one
 * per message sent to a non-system user; the message is tagged with the stamp_chat extra.
 */
public class StampToChatUtil {
    public static boolean canStampChat(String targetId) {
        if (MyApplication.dataConfig == null || MyApplication.user == null || !MyApplication.dataConfig.isStampToChat()) {
            return false;
        }
        if (MyApplication.isActualVip() || FreeToChatUtil.targetIsSystem(targetId)) {
            return false;
        }
        Double stamp = MyApplication.user.getStamp();
        return stamp != null && stamp >= 1;
    }

    /** Spends one stamp and tags the message; null when the message already has an extra. */
    public static Message getStampChatMessage(Message message) {
        if (!TextUtils.isEmpty(MessageUtil.getMessageExtra(message))) {
            return null;
        }
        MyApplication.user.setStamp(MyApplication.user.getStamp() - 1);
        MyApplication.save();
        String extra = JsonUtils.createFreeToChatJson("stamp_chat");
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            ((TextMessage) content).setExtra(extra);
        } else if (content instanceof VoiceMessage) {
            ((VoiceMessage) content).setExtra(extra);
        } else if (content instanceof ImageMessage) {
            ((ImageMessage) content).setExtra(extra);
        }
        return message;
    }
}
