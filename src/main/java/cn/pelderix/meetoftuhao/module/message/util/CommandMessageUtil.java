/*
 * Routes incoming IM command messages by name to handlers that open call screens, post a
 * notification, wake the screen and vibrate, re-insert recalled text or show a coupon screen.
 * handleCommandMessage is the only entry for commands, and each branch parses the command's JSON
 * data string before passing it on. Several handlers compare the activity on top against a list of
 * payment, call and launch screens, and do nothing or take a quieter path when one matches or the
 * host enable flag is off. Screens start from BaseActivity.curContext when it is set, otherwise
 * from the application context with FLAG_ACTIVITY_NEW_TASK. enterVideoCall, handlerShakeCommand
 * and enterAudioTalkCall are static synchronized, so they share the class lock and never run at
 * the same time as each other.
 */
package cn.pelderix.meetoftuhao.module.message.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.calling.model.AppDidBecomeActive;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeStampActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.RongIMNotificationReceiver;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.alipay.sdk.app.H5PayActivity;
import com.cysaro.host.utils.HostCommUtils;

import frame.analytics.AnalyticsTracker;
import frame.cache.SpHelper;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; the state it reads lives in MyApplication,
 * BaseActivity.curContext, SpHelper and PhoneBoundGuidePromptDialog.isShow.
 */
public class CommandMessageUtil {

    /**
     * Picks a branch by exact, case-sensitive match on commandMessage.getName(), and names that
     * match no branch are ignored. A JSONException inside a branch only prints a stack trace, so
     * malformed data drops that one command without reaching the caller. The Message argument
     * supplies the sender id for voice invitations and the target id and sent time for recalls.
     */
    public static void handleCommandMessage(Message message, CommandMessage commandMessage){
        String messageName = commandMessage.getName();
        // When calls are enabled and the no-VIP voice strategy is on, the command becomes a voice
        // invitation; otherwise the same payload goes down the video call path.
        if (TextUtils.equals(messageName, "AtQAVideo")) {
            AnalyticsTracker.trackQaVideoCommand();
            if (AgoraUtil.isOpenAgora() && MyApplication.dataConfig.isVoiceNoVipServiceStrategy()) {
                try {
                    JSONObject jsonObject = new JSONObject(commandMessage.getData());
                    // enterAudioTalkCall reads virtual_id and virtual_nickname, so this branch
                    // copies user_id, nickname and headimg into the virtual_* keys of the same
                    // object. Sex and age are fixed constants rather than values read from the
                    // payload.
                    jsonObject.put("call_type", 1);//定义为语音通话类型
                    // optLong yields 0 when user_id is missing or not numeric, so virtual_id
                    // becomes 0 in that case.
                    jsonObject.put("virtual_id", jsonObject.optLong("user_id"));
                    jsonObject.put("virtual_nickname", jsonObject.optString("nickname"));
                    jsonObject.put("virtual_sex", 0);
                    jsonObject.put("virtual_age", 22);
                    jsonObject.put("virtual_head_img", jsonObject.optString("headimg"));
                    jsonObject.put("virtual_loc_city", MyApplication.getCity());
                    // The sender's id names the private conversation that the invitation message
                    // is inserted into.
                    enterAudioTalkCall(jsonObject, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    enterVideoCall(new JSONObject(commandMessage.getData()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(messageName, "AtBaobaoPush")) {//播播直播消息

            // The raw string is passed unparsed, because handleBBLivePush does its own parsing and
            // still posts a notification when the data is not JSON.
            handleBBLivePush(commandMessage.getData());
        } else if (TextUtils.equals(messageName, "AtMessageShake")) {
            try {
                handlerShakeCommand(new JSONObject(commandMessage.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(messageName, "audio_talk_delay")) {//语音通话邀请
            // Voice invitations are only handled while calls are enabled, and the payload is used
            // as received, so it must already carry virtual_id and virtual_nickname.
            if (AgoraUtil.isOpenAgora())
                try {
                    enterAudioTalkCall(new JSONObject(commandMessage.getData()), message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        } else if (TextUtils.equals(messageName, "AtRecallMessage")) {//撤回消息
            // Empty data is logged and dropped, and the Tool.isJson check means non-JSON recall
            // data is skipped without reaching the JSON parser.
            if (TextUtils.isEmpty(commandMessage.getData())) {
                Logger.error("add", "isEmpty");
                return;
            }
            if (Tool.isJson(commandMessage.getData())) {
                try {
                    enterRecallMessage(message, new JSONObject(commandMessage.getData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(messageName, "PushUserCashCoupon")) {
            try {
                handlerCouponCommand(new JSONObject(commandMessage.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (TextUtils.equals(messageName, "video_talk_delay")) {//原生视频呼叫
            // The top activity is read once, before parsing, and decides between the policy path
            // and the one-to-one video jump.
            String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());
            try {
                JSONObject jsonObject = new JSONObject(commandMessage.getData());
                LogUtil.e("info", "object===== " + jsonObject.toString());

                // && binds tighter than ||, so GiftActivity and PhoneBoundActivity block only when
                // MyApplication.isActualVip() is true, while every other listed screen, an open
                // phone-binding prompt or a disabled host blocks on its own. This list includes
                // RechargeVoiceActivity, RechargeStampActivity and GiftActivity, leaves out
                // QuickPayFcoinPrivacyActivity and does not read is_regist_new, unlike the lists
                // in the other handlers.
                if (
                        TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") ||
                        TextUtils.equals(currentActivity, QuickPayFcoinActivity.class.getCanonicalName()) ||
                                TextUtils.equals(currentActivity, RechargeVoiceActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, RechargeStampActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, VipActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, VipRenewActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, LaunchMiniProActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, GainCouponActivity.class.getCanonicalName()) ||
                        TextUtils.equals(currentActivity, GiftActivity.class.getCanonicalName()) && MyApplication.isActualVip() ||
                        TextUtils.equals(currentActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isActualVip() ||
                           PhoneBoundGuidePromptDialog.isShow ||//开启了绑定手机号弹窗不做操作
                           !HostCommUtils.getInstance().getEnable() //屏蔽播播
                        ) {
                    // While a listed screen is on top, no call opens; the payload's strategyId, or
                    // "" when it is missing, is handed to AppDidBecomeActive.policyId instead.
                    String policyId = jsonObject.optString("strategyId");
                    new AppDidBecomeActive().policyId(policyId);
                } else {
                    // The jump needs all of these: JSON data, calls enabled, the plugin installed,
                    // and a host user mode whose id equals the current user's id converted to a
                    // string. If any one fails, the command does nothing.
                    if(Tool.isJson(commandMessage.getData()) && AgoraUtil.isOpenAgora() && BaseManager.getInstance().checkPluginInstalled() &&
                            HostCommUtils.getInstance().getmUserMode() != null && HostCommUtils.getInstance().getmUserMode().getId().equals(MyApplication.user.getUserId() + "")) {//当插件安装了才会跳转
                        // Renames the payload keys into the map the plugin call expects: anchorId
                        // becomes user_id, miniAvatar becomes head_url, ryId becomes rc_id and
                        // strategyId becomes policyId. isServer is always "1", and liveId is
                        // passed as its own argument.
                        JSONObject jsonMap = new JSONObject();
                        jsonMap.put("user_id",jsonObject.optString("anchorId"));
                        jsonMap.put("nickname",jsonObject.optString("nickname"));
                        jsonMap.put("head_url", jsonObject.optString("miniAvatar"));
                        jsonMap.put("rc_id", jsonObject.optString("ryId"));
                        jsonMap.put("isServer", "1");
                        jsonMap.put("policyId", jsonObject.optString("strategyId"));
                        BaseManager.getInstance().jump2OneToOneVideoActivity(MyApplication.getInstance().getBaseContext(),jsonObject.optString("liveId"),jsonMap);
                    }
                }
            } catch (Exception e) {
                // The catch takes any Exception, not only JSONException, so every failure in this
                // branch is printed and then ignored.
                e.printStackTrace();
            }
        }
    }

    /***
     *  发来一通实时视频通话  跳转至视频通话界面
     */
    private synchronized static void enterVideoCall(final JSONObject jsonObject) {
        // Final so the download thread's runnable can capture it; the screen check runs only here,
        // so a download that finishes later opens the call screen without checking again.
        final String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());

        // Blocks when the is_regist_new preference is false, when any listed payment, call or
        // launch screen is on top, or when the phone-binding prompt or disabled host applies.
        // PhoneBoundActivity blocks only for actual VIPs.
        if (!SpHelper.getBoolean("is_regist_new") ||
                TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") ||
                TextUtils.equals(currentActivity, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LaunchMiniProActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, GainCouponActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isActualVip() ||
                PhoneBoundGuidePromptDialog.isShow ||//开启了绑定手机号弹窗不做操作
                !HostCommUtils.getInstance().getEnable()) {//shield

            // The blocking activity is logged, and nothing is opened for this command.
            Logger.error("AtQAVideo","currentActivity="+currentActivity);
            return;
        }
        // Any call_type other than 2, including a missing key for which optInt returns 0, opens
        // the call screen at once with a null local video path. Example: call_type 1 jumps
        // straight to the screen with localVideoPath null.
        if (jsonObject.optInt("call_type") != 2) {//不是视频类型的就跳转到通话页面
            jumpToVideoCallActivity( currentActivity, jsonObject, null);
            return;
        }
        // The video call tracking event fires only for call_type 2.
        AnalyticsTracker.trackVideoCall();//会员视频呼叫统计
        final String videoUrl = jsonObject.optString("video_url");
        // A video call without video_url still opens the screen, just without a local file.
        if (TextUtils.isEmpty(videoUrl)) {
            jumpToVideoCallActivity( currentActivity, jsonObject, null);
            return;
        }
        final DownLoadMVideo loadMVideo = new DownLoadMVideo();
        // A cached video opens with its local path on the calling thread. Otherwise downLoadVideo
        // runs on a new thread, and the screen opens from that thread with whatever path the
        // download returns.
        if (loadMVideo.getIsDownLoad(videoUrl)) {//如果本地已下载就直接跳转播放
            jumpToVideoCallActivity( currentActivity, jsonObject, loadMVideo.getLocalVideoPath(videoUrl));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs outside enterVideoCall's synchronized lock, so several
                    // downloads can be in progress at once.
                    String localVideoPath = loadMVideo.downLoadVideo(videoUrl);
                    jumpToVideoCallActivity( currentActivity,jsonObject, localVideoPath);
                }
            }).start();
        }
    }

    /**
     * Every extra comes from optString or optInt, so a missing key becomes "" or 0, and
     * localVideoPath may be null. The private chat is started first, then VideoCallActivity on top
     * of it. When both contexts are null, nothing opens.
     */
    private static void jumpToVideoCallActivity(final String currentActivity,JSONObject jsonObject, final String localVideoPath) {
        final Intent intent = new Intent().putExtra("head_img_url", jsonObject.optString("headimg"))
                .putExtra("nick_name", jsonObject.optString("nickname")).putExtra("user_id", jsonObject.optString("user_id"))
                .putExtra("call_time", jsonObject.optInt("call_time")).putExtra("call_type", jsonObject.optInt("call_type"))
                .putExtra("video_url", jsonObject.optString("video_url")).putExtra("localVideoPath", localVideoPath);
        if (BaseActivity.curContext != null) {
            // Wakes the screen without vibrating.
            callingDeviceProperties(BaseActivity.curContext,false);
            RongIM.getInstance().startPrivateChat(BaseActivity.curContext, jsonObject.optString("user_id"), jsonObject.optString("nickname"));
            // Started from a live activity, so no new-task flag is set on this path.
            intent.setClass(BaseActivity.curContext, VideoCallActivity.class);
            BaseActivity.curContext.startActivity(intent);
        } else if (MyApplication.getInstance() != null) {
            callingDeviceProperties(MyApplication.getInstance(),false);
            MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(("rong://" + MyApplication.getInstance().getPackageName())).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", jsonObject.optString("user_id"))
                    .appendQueryParameter("title", jsonObject.optString("nickname")).build()));
            // setFlags replaces any earlier flags, and NEW_TASK is required for a start from the
            // application context.
            intent.setClass(MyApplication.getInstance(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

    /***
     * 直播消息以通知形式展示
     * @param object
     */
    private static void handleBBLivePush(String object) {
        // Nothing is posted while the live feature is off.
        if(!BBLiveUtil.isOpenBBLive())return;

        PushNotificationMessage pushMessage = new PushNotificationMessage();
        pushMessage.setConversationType(RongPushClient.ConversationType.NONE);
        // The default text stays only when parsing throws. Valid JSON without a content key gives
        // optString's "", so the notification text is empty.
        String content = "你有一条直播消息哦";
        try {
            content = new JSONObject(object).optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushMessage.setPushContent(content);
        // The raw string is kept as push data, and the command name is used as the sender name.
        pushMessage.setPushData(object);
        pushMessage.setSenderName("AtBaobaoPush");

        // The notification goes through the custom receiver with whichever context is available,
        // and nothing is posted when both are null.
        if (BaseActivity.curContext != null) {
            RongIMNotificationReceiver.CustomRongNotificationInterface.sendNotification(BaseActivity.curContext,
                    pushMessage);
        } else if (MyApplication.getInstance() != null) {

            RongIMNotificationReceiver.CustomRongNotificationInterface.sendNotification(MyApplication.getInstance(),
                    pushMessage);
        }
    }

    /***
     * 震动
     * @param jsonObject
     */
    private synchronized static void handlerShakeCommand(JSONObject jsonObject) {
        // Wakes the screen and vibrates with no payment-screen check, and opens the sender's chat
        // only when ChatFragmentActivity is not already on top.
        String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());
        if (BaseActivity.curContext != null) {
            callingDeviceProperties(BaseActivity.curContext,true);
            if(!TextUtils.equals(currentActivity, ChatFragmentActivity.class.getCanonicalName()))
                RongIM.getInstance().startPrivateChat(BaseActivity.curContext, jsonObject.optString("user_id"), jsonObject.optString("nickname"));
        } else if (MyApplication.getInstance() != null) {
            callingDeviceProperties(MyApplication.getInstance(),true);
            if(!TextUtils.equals(currentActivity, ChatFragmentActivity.class.getCanonicalName()))
                MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(("rong://" + MyApplication.getInstance().getPackageName())).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", jsonObject.optString("user_id"))
                    .appendQueryParameter("title", jsonObject.optString("nickname")).build()));
        }
    }

    /**
     * A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as it is acquired, so
     * it is acquired and released right away, and only when the screen is off. When isSkake is
     * true it also vibrates for 200 ms.
     */
    private static void callingDeviceProperties(Context context,boolean isSkake){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        if (!pm.isScreenOn()) {
            wl.acquire(); // 点亮屏幕
            wl.release(); // 任务结束后释放
        }
        if(isSkake){
            //实例化系统震动服务
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            //震动0.2秒
            if(Build.VERSION.SDK_INT >= 11){
                // From API 11 on, hasVibrator is checked first so devices without a vibrator are
                // skipped.
                if(vibrator.hasVibrator()){
                    vibrator.vibrate(200);
                }
            }else{
                vibrator.vibrate(200);
            }
        }
    }
    /***
     * audio_talk_delay语音通话邀请
     *
     * @param jsonObject
     */
    private synchronized static void enterAudioTalkCall(JSONObject jsonObject, String senderUserId) {
        // The invitation is inserted into the sender's private conversation, tagged with extratype
        // audio_talk_delay, before the screen check. The message is therefore recorded even when
        // the call screen is blocked.
        try {
            jsonObject.put("extratype", "audio_talk_delay");
            RichContentMessage richMessage = RichContentMessage.obtain("发来一个语音邀请", "我在等你哦~", null);
            richMessage.setExtra(jsonObject.toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderUserId, senderUserId, richMessage, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());

        // Same blocking list as enterVideoCall, but without the is_regist_new check.
        if (TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") ||
                TextUtils.equals(currentActivity, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName())||
                TextUtils.equals(currentActivity, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LaunchMiniProActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, GainCouponActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isActualVip() ||
                PhoneBoundGuidePromptDialog.isShow ||//开启了绑定手机号弹窗不做操作
                !HostCommUtils.getInstance().getEnable()
                ) {
            // The blocking activity is logged, and the invitation stays only as the inserted chat
            // message.
            Logger.error("At_AudioTalkCall","currentActivity="+currentActivity);
            return;
        }

        // Opens the chat with virtual_id first, then ChatSingleCallActivity as a voice call.
        // JsonToObj.jsonToAgoraExtra builds the caller info, and key_signaling is set to the fixed
        // value 1002.
        if (BaseActivity.curContext != null) {
            RongIM.getInstance().startPrivateChat(BaseActivity.curContext, jsonObject.optString("virtual_id"), jsonObject.optString("virtual_nickname"));
            BaseActivity.curContext.startActivity(new Intent(BaseActivity.curContext,ChatSingleCallActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("showCallUserInfo", JsonToObj.jsonToAgoraExtra(jsonObject))//跳转到接听界面
                    .putExtra("bool_audio_talk_delay", true)//语音呼叫
                    .putExtra("key_signaling", 1002));

        } else if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(("rong://" + MyApplication.getInstance().getPackageName())).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", jsonObject.optString("virtual_id"))
                    .appendQueryParameter("title", jsonObject.optString("virtual_nickname")).build()));

            MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(),ChatSingleCallActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("showCallUserInfo", JsonToObj.jsonToAgoraExtra(jsonObject))//跳转到接听界面
                            .putExtra("bool_audio_talk_delay", true)//语音呼叫
                            .putExtra("key_signaling", 1002));
        }
    }

    /***
     * 撤回消息
     *
     * @param message
     * @param jsonObject
     */
    private static void enterRecallMessage(Message message, JSONObject jsonObject) {
        String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());
        // When the user is viewing this exact private chat, the recall text is inserted as an
        // ordinary message so it shows in the open conversation. Both branches keep the original
        // message's sent time.
        if (TextUtils.equals(currentActivity, ChatFragmentActivity.class.getCanonicalName()) && TextUtils.equals(message.getTargetId(), MyApplication.curPrivateUserId)) {

            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(), TextMessage.obtain(jsonObject.optString("content")), message.getSentTime(), null);
        } else {

            // Otherwise the text is inserted as an incoming message with ReceivedStatus(0). On
            // success its sent status is set to RECEIVED, and errors are ignored.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(), new Message.ReceivedStatus(0), TextMessage.obtain(jsonObject.optString("content")), message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    RongIM.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.RECEIVED, null);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        // Runs after either insert; the user_id shown comes from the payload, not from the
        // message's target id.
        showRecallMessage(jsonObject.optString("user_id"),jsonObject.optString("content"));
    }

    /***
     * 撤回消息
     * @param userId
     * @param content
     */
    public static void showRecallMessage(String userId,String content){
        // Opens RecallActivity only when Tool.isDeviceProperties is true or the app is in the
        // background, and only for a non-empty userId. The device-property result is forwarded as
        // inKeyguardRestricted.
        boolean isDeviceProperty = Tool.isDeviceProperties(MyApplication.getInstance());
        if(!(isDeviceProperty || MyApplication.isBackstage) || TextUtils.isEmpty(userId))return;
        if (BaseActivity.curContext != null) {
            // Started from a live activity without the new-task flag; the application-context path
            // below adds it.
            BaseActivity.curContext.startActivity(new Intent(BaseActivity.curContext, RecallActivity.class).putExtra("user_id",userId).putExtra("content",content).putExtra("inKeyguardRestricted",isDeviceProperty));
        } else if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), RecallActivity.class).putExtra("user_id",userId).putExtra("content",content).putExtra("inKeyguardRestricted",isDeviceProperty).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /***
     * 卡券
     * @param jsonObject
     */
    public static void handlerCouponCommand(JSONObject jsonObject) {
        // Returns at once while the host is disabled; otherwise the coupon JSON is saved before
        // the screen check, so it is stored even when the coupon screen is blocked.
        if(!HostCommUtils.getInstance().getEnable())return;
        GainCouponActivity.saveCoupon(jsonObject.toString());//存储
        String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());
        if (TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") ||
                TextUtils.equals(currentActivity, QuickPayFcoinActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, QuickPayFcoinPrivacyActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VipActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VipRenewActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, LaunchMiniProActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, GainCouponActivity.class.getCanonicalName()) ||
                TextUtils.equals(currentActivity, PhoneBoundActivity.class.getCanonicalName()) && MyApplication.isActualVip() ||
                PhoneBoundGuidePromptDialog.isShow ||//开启了绑定手机号弹窗不做操作
                !HostCommUtils.getInstance().getEnable()
                ) {
            // The blocking activity is logged, and the coupon stays stored for later display.
            Logger.error("At_PushUserCashCoupon","currentActivity="+currentActivity);
            return;
        }

        if (BaseActivity.curContext != null) {
            // NEW_TASK is set even though this start comes from an activity.
            BaseActivity.curContext.startActivity(new Intent(BaseActivity.curContext, GainCouponActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (MyApplication.getInstance() != null) {
            // Without an activity, the app's launcher entry starts instead of GainCouponActivity.
            MyApplication.getInstance().startActivity(new Intent().setAction(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(MyApplication.getInstance().getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
