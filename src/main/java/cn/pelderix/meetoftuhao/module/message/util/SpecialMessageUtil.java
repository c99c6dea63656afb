package cn.pelderix.meetoftuhao.module.message.util;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles incoming messages whose extra JSON names an extratype. recall_message is shown, then
 * replaced by a recall notice after recall_delay seconds. inputting_message is deleted at once, a
 * typing title is shown, and the message is reinserted after input_time seconds;
 * input_recall_message does the same and then recalls. When the sender's chat is not in front, the
 * pending state goes into MessageUtil's relation map, and handleSpecialMessage(String) replays it.
 * Delays run on one-shot java.util.Timer threads.
 */
public class SpecialMessageUtil {

    public static final String RECALL_MESSAGE_TAG = "recall_message";//撤回消息
    public static final String INPUTTING_MESSAGE_TAG = "inputting_message";//显示对方正在输入中
    public static final String INPUT_RECALL_MESSAGE_TAG = "input_recall_message";//对方正在输入中后撤回

    /**
     * @return true 如果进行过特殊处理
     */
    public static boolean handleSpecialMessage(Message msg, int notifyId) {
        // Returns true only for the three tags, or for vip7day when audit mode and a listed
        // channel both apply; an empty extra, bad JSON or unknown type gives false. Missing keys
        // default to recall_delay 3 and input_time 5.
        String messageExtra = MessageUtil.getMessageExtra(msg);
        if (TextUtils.isEmpty(messageExtra)) return false;
        try {
            JSONObject jsonObject = new JSONObject(messageExtra);
            if (!jsonObject.isNull("extratype")) {
                String extratype = jsonObject.optString("extratype");
                if (TextUtils.equals(extratype, RECALL_MESSAGE_TAG)) {
                    // inputTime -1 tells handleRecallMessage to show or notify the message itself.
                    handleRecallMessage(msg, notifyId, -1, jsonObject.optInt("recall_delay", 3));
                    return true;
                } else if (TextUtils.equals(extratype, INPUTTING_MESSAGE_TAG)) {
                    // recallDelay -1 means the reinserted message is not recalled afterwards.
                    handleInputtingMessage(msg, notifyId, jsonObject.optInt("input_time", 5), -1);
                    return true;
                } else if (TextUtils.equals(extratype, INPUT_RECALL_MESSAGE_TAG)) {
                    handleInputRecallMessage(msg, notifyId, jsonObject.optInt("input_time", 5), jsonObject.optInt("recall_delay", 3));
                    return true;
                }else if (TextUtils.equals(extratype, "vip7day")) {
                    //内容审核状态下的指定渠道删除该消息
                    if (null != MyApplication.dataConfig && MyApplication.dataConfig.isContentAudit() && Arrays.asList(Constants.OPPO_CHANNELS).contains(Constants.MY_FROMCHENNEL)) {
                        RongIM.getInstance().deleteMessages(new int[]{msg.getMessageId()}, null);
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 接收到客服消息的回调
     */
    private static void handlerCustomerServiceMessage(Message msg, int notifyId) {
        if (MyApplication.isActualVip()) return;
        if (!Arrays.asList(Constants.OPPO_CHANNELS).contains(Constants.MY_FROMCHENNEL)) return;
        MessageContent content = msg.getContent();
        if (content instanceof TextMessage) {
            String messageContent = ((TextMessage) content).getContent();
            if (!TextUtils.isEmpty(messageContent) && messageContent.contains("#常见问题#")) {
                RongIM.getInstance().deleteMessages(new int[]{msg.getMessageId()}, null);
                TextMessage textMessage = TextMessage.obtain("您好，很高兴为您服务，请问有什么可以帮您的？");
                RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU150209336827696", "KEFU150209336827696", textMessage, null);
            }
        }
    }

    private static void handleInputRecallMessage(final Message msg, int notifyId, int inputTime, int recallDelay) {
        handleInputtingMessage(msg, notifyId, inputTime, recallDelay);
    }

    static void handleRecallMessage(final Message msg, int notifyId, int inputTime, final int recallDelay) {
        // inputTime <= 0 means the message arrived directly; a positive value means
        // InputtingRecallCallback already showed it.
        if (inputTime <= 0) {
            MessageUtil.beforeHandleExtra(msg.getSenderUserId());
            if (null != MyApplication.dataConfig && MyApplication.dataConfig.isNewplanRecallStrategy() && msg.getContent() instanceof TextMessage) {
                CommandMessageUtil.showRecallMessage(msg.getTargetId(), ((TextMessage) msg.getContent()).getContent());
            } else {
                MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), msg, notifyId);
            }
        }
        // The recall starts now only if the chat screen is in front and open with this sender;
        // otherwise the message and delay are stored for later replay.
        if (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(msg.getSenderUserId(), MyApplication.curPrivateUserId)) {
            doRecallMessage(msg, recallDelay);
        } else {
            MessageUtil.updateRelationMap(msg.getSenderUserId(), msg, RECALL_MESSAGE_TAG, recallDelay);
        }
    }

    private static void doRecallMessage(final Message msg, int time) {
        // Each call gets its own Timer, and the task cancels it after running so its thread ends.
        // The delay is in seconds: 3 becomes 3000 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //删除原消息，在原发送时间插入撤回提示，再把之后的消息排到提示后面
                RongIM.getInstance().deleteMessages(new int[]{msg.getMessageId()}, null);
                // The notice is inserted at the deleted message's sentTime so it takes that place;
                // RecallLatestCallback then moves later messages after it.
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, msg.getTargetId(), msg.getSenderUserId(),
                        new RecallNotificationMessage(msg.getSenderUserId(), System.currentTimeMillis(), msg.getObjectName()),
                        msg.getSentTime(), new RecallLatestCallback());
                timer.cancel();
            }
        }, time * 1000);
    }

    private static void handleInputtingMessage(final Message msg, int notifyId, int inputTime, int recallDelay) {
        // Deleted right away so only the typing title shows until the timed reinsertion.
        RongIM.getInstance().deleteMessages(new int[]{msg.getMessageId()}, null);
        if (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(msg.getSenderUserId(), MyApplication.curPrivateUserId)) {
            String title = "对方正在输入中...";
            if (msg.getContent() instanceof VoiceMessage) {
                title = "对方正在讲话中...";
            }
            NotifyMessageManager.getInstance().refreshTitle(title);
        } else {
            MessageUtil.updateRelationMap(msg.getSenderUserId(), msg, INPUTTING_MESSAGE_TAG, recallDelay);
        }
        // The reinsertion is scheduled whether or not the chat is open.
        doInputtingMessage(msg.getSenderUserId(), msg.getContent(), notifyId, inputTime, recallDelay);
    }

    private static void doInputtingMessage(final String targetId, final MessageContent messageContent, final int left, final int inputTime, final int recallDelay) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //输入时间结束后重新插入消息
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, messageContent,
                        new InputtingRecallCallback(targetId, messageContent, left, recallDelay, inputTime));
                timer.cancel();
            }
        }, inputTime * 1000);
    }

    /**
     * Replays the pending recall and typing states stored in the relation map for targetId. A
     * stored recall with a missing or negative delay uses 3 seconds. After each replay,
     * updateRelationMap is called for that tag with a null message and -1.
     */
    public static void handleSpecialMessage(String targetId) {
        ConcurrentHashMap<String, Object> map = MessageUtil.getRelationMap(targetId);
        if (null == map) {
            // With no stored map, an empty one makes both lookups return null, so nothing happens.
            map = new ConcurrentHashMap<>();
        }
        Message msg = (Message) map.get("recallMessage");
        if (null != msg) {
            Integer recallDelay = (Integer) map.get("recallDelay");
            if (null == recallDelay || recallDelay < 0) {
                recallDelay = 3;//默认延迟3s删除
            }
            doRecallMessage(msg, recallDelay);
            MessageUtil.updateRelationMap(targetId, null, RECALL_MESSAGE_TAG, -1);
        }
        Message inputtingMessage = (Message) map.get("inputtingMessage");
        if (null != inputtingMessage) {
            String title = "对方正在输入中...";
            if (inputtingMessage.getContent() instanceof VoiceMessage) {
                title = "对方正在讲话中...";
            }
            NotifyMessageManager.getInstance().refreshTitle(title);
            MessageUtil.updateRelationMap(targetId, null, INPUTTING_MESSAGE_TAG, -1);
        }
    }

}
