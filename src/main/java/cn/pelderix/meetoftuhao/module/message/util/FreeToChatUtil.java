package cn.pelderix.meetoftuhao.module.message.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.module.base.view.FreeLimitPromptDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.SpHelper;
import frame.cache.DataCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether the current male, non-VIP user may send free messages to a target, and counts
 * them. canOpenFreeChat checks the server config, the user and targetIsSystem;
 * canOpenFreeChatInputBox adds a read-only quota test. getNewHandWriteMessage applies the same
 * quota rule, increments the counter, saves the map and tags the message extra. The map is stored
 * in DataCache under FREE_CHAT_CACHE_KEY plus the current user id and holds one counter per
 * target. Its size is the number of distinct targets used so far.
 */
public class FreeToChatUtil {

    /**
     * Cache key prefix; the current user id is appended, so each logged-in user has a separate
     * counter map.
     */
    public static final String FREE_CHAT_CACHE_KEY = "freeChatCache";
    /**
     * Prefix of each per-target counter key inside the map, followed by the current user id and
     * then the target id.
     */
    public static final String FREE_CHAT_LIMIT_KEY = "freeChatManLimit_";

    /**
     * True for the fixed customer-service id, for the configured matchmaker when matchmaker_set is
     * 1, and for numeric ids up to 10000. Live users return false before any parsing. A
     * non-numeric id fails to parse, leaves targetIdLong at 0 and so counts as system: "abc" gives
     * 0 <= 10000, so true.
     */
    public static boolean targetIsSystem(String targetId) {
        if (TextUtils.equals(targetId, "KEFU150209336827696")){
            return true;
        }
        if (BaseManager.getInstance().isLiveUser(targetId)) {
            return false;
        }
        long targetIdLong = 0L;
        try {
            targetIdLong = Long.parseLong(targetId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (MyApplication.dataConfig.getMatchmaker_set() == 1) {
            if (TextUtils.equals(targetId, MyApplication.dataConfig.getMatchmaker_userid() + "")) {
                return true;
            }
        }
        return targetIdLong <= 10000L;
    }

    /**
     * All of these must hold: both quota settings are positive, sex is 1, the user is not an
     * actual VIP, and the target is not a system id.
     */
    public static boolean canOpenFreeChat(String targetId){
        if (MyApplication.dataConfig.getHandWriteFreeToChatNum() <= 0) {
            //服务器配置为0，没有这个活动
            return false;
        }
        if (MyApplication.dataConfig.getHandWriteFreeToChatLimit() <= 0){
            //单人次数限制为0
            return false;
        }
        if (MyApplication.user.getSex() != 1) {
            //非男性用户
            return false;
        }
        if(MyApplication.isActualVip()){
            //vip用户
            return false;
        }

        boolean result = !targetIsSystem(targetId);
        return result;
    }

    /**
     * Read-only form of the quota test in getNewHandWriteMessage; it never writes the cache, so
     * calling it does not use up any quota.
     */
    public static boolean canOpenFreeChatInputBox(String targetId){
        //判断条件1
        if (!canOpenFreeChat(targetId)){
            return false;
        }

        //判断条件2
        DataCache<Map<String,Integer>> cache=new DataCache<Map<String,Integer>>();
        Map<String,Integer> freeChatCache= cache.get(FREE_CHAT_CACHE_KEY+ MyApplication.getCurrentUserId());
        if (null == freeChatCache){
            freeChatCache = new HashMap<>();
        }

        String key = FREE_CHAT_LIMIT_KEY+ MyApplication.getCurrentUserId()+targetId;
        // Num caps distinct targets and Limit caps messages per target. Example with Num=3 and
        // Limit=2: a known key with count 1 passes because 1<2. A new key when the map already
        // holds 3 entries fails because 3-3=0.
        boolean valueIsLegal = (freeChatCache.containsKey(key)&&
                freeChatCache.get(key)<MyApplication.dataConfig.getHandWriteFreeToChatLimit()) ||
                (!freeChatCache.containsKey(key)&&
                MyApplication.dataConfig.getHandWriteFreeToChatNum()-freeChatCache.size()>0);
        if (!valueIsLegal){
            //超过所有人的次数限制，或超过对当前女性用户的次数限制
            return false;
        }

        return true;
    }

    /**
     * Returns null when the message already has an extra, when free chat is not allowed, or when
     * the quota is used up. Otherwise it consumes one unit of quota, saves the map and returns the
     * same message with the handwrite_relationship extra.
     */
    public static Message getNewHandWriteMessage(Message message) {
        //判断条件1
        if (!TextUtils.isEmpty(MessageUtil.getMessageExtra(message))){
            return null;
        }

        //判断条件2
        if (!canOpenFreeChat(message.getTargetId())){
            return null;
        }

        //判断条件3
        MessageContent messageContent = message.getContent();
        DataCache<Map<String,Integer>> cache=new DataCache<Map<String,Integer>>();
        Map<String,Integer> freeChatCache= cache.get(FREE_CHAT_CACHE_KEY+ MyApplication.getCurrentUserId());
        if (null == freeChatCache){
            freeChatCache = new HashMap<>();
        }

        String key = FREE_CHAT_LIMIT_KEY+ MyApplication.getCurrentUserId()+message.getTargetId();
        // A known target is incremented; a first message to a new target starts at 1 and grows the
        // map size by one.
        if (freeChatCache.containsKey(key)&&freeChatCache.get(key)<MyApplication.dataConfig.getHandWriteFreeToChatLimit()){
            //对当前女性用户还没超过次数限制
            freeChatCache.put(key,freeChatCache.get(key)+1);
        }else if (!freeChatCache.containsKey(key)&&MyApplication.dataConfig.getHandWriteFreeToChatNum()-freeChatCache.size()>0){
            //还没有超过所有人的次数限制
            freeChatCache.put(key,1);
        }else {
            //超过所有人的次数限制，或超过对当前女性用户的次数限制
            return null;
        }

        //保存对象到缓存
        DataCache.put(FREE_CHAT_CACHE_KEY+MyApplication.getCurrentUserId(),freeChatCache);
        // The SpHelper value is itself the DataCache key of the stored extra for this user and
        // target; that entry is removed.
        String cacheKey = SpHelper.getString("jm_message_extra_cache_" + MyApplication.getCurrentUserId().longValue() + message.getTargetId());
        DataCache<Object> objectDataCache = new DataCache<>();
        //删除原来的消息扩展
        if (objectDataCache.get(cacheKey) != null) {
            DataCache.remove(cacheKey);
        }

        //判断条件4

        //如果超过限制
        if (freeChatCache.get(key)>= MyApplication.dataConfig.getHandWriteFreeToChatLimit()) {
            if (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()),ChatFragmentActivity.class.getCanonicalName())
                    ||BaseActivity.curContext instanceof ChatFragmentActivity){
                if (messageContent instanceof TextMessage) {
                    //隐藏软键盘
                    hideSoftInputMethod((Activity)ChatFragmentActivity.curContext);
                    NotifyMessageManager.getInstance().sendNotifyMessage(cacheKey);

                }else if(messageContent instanceof VoiceMessage){
                    NotifyMessageManager.getInstance().sendNotifyMessage(cacheKey);
                }else if(messageContent instanceof ImageMessage){
                    //图片消息关闭并重新打开聊天页面
                    ((ChatFragmentActivity)BaseActivity.curContext).finish();
                    RongIM.getInstance().startPrivateChat(BaseActivity.curContext, message.getTargetId() + "", SpHelper.getString("ChatFragmentTitle"));
                }
            }
        }

        //判断条件5，给消息设置handwrite_relationship扩展
        String messageExtra = JsonUtils.createFreeToChatJson("handwrite_relationship");
        // The extra is set only on text, voice and image content; any other content type is
        // returned unchanged, although one unit of quota was already consumed.
        if (messageContent instanceof TextMessage) {
            ((TextMessage) messageContent).setExtra(messageExtra);
        } else if (messageContent instanceof VoiceMessage) {
            ((VoiceMessage) messageContent).setExtra(messageExtra);
        } else if (messageContent instanceof ImageMessage) {
            ((ImageMessage) messageContent).setExtra(messageExtra);
        }
        message.setContent(messageContent);

        return message;
    }


    public static void hideSoftInputMethod(Activity activity) {/* 隐藏软键盘 */
        // peekDecorView returns null if the window has no decor view yet; then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputmanger != null) {
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showFreeLimitPromptDialog(Activity activity){
        // The flag is cleared before the size check, so the dialog is offered at most once per
        // user id. It is never shown if either setting is 100 or more, even on the first call.
        if (SpHelper.getBoolean("showFreeLimitPromptDialog" + MyApplication.getCurrentUserId(),true)){
            SpHelper.putBoolean("showFreeLimitPromptDialog" + MyApplication.getCurrentUserId(),false);
            if (MyApplication.dataConfig.getHandWriteFreeToChatNum() < 100 && MyApplication.dataConfig.getHandWriteFreeToChatLimit() < 100){
                FreeLimitPromptDialog freeLimitPromptDialog = new FreeLimitPromptDialog(activity);
                freeLimitPromptDialog.setContent(MyApplication.dataConfig.getHandWriteFreeToChatNum(),MyApplication.dataConfig.getHandWriteFreeToChatLimit());
                freeLimitPromptDialog.show();
            }

        }

    }

}
