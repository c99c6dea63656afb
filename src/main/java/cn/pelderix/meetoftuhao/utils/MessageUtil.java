/*
 * Processes the JSON "extra" payloads carried by RongIM chat messages. Incoming extras update
 * per-conversation relation state, cached extras and the user's VIP or coin data,
 * onEventTextMessage turns an extra into navigation to app screens, and the send helpers post text
 * or rich messages with an optional extra. Per-conversation state is a ConcurrentHashMap stored
 * under "jm_relation_map" plus the current user id plus the target id. Each updateRelationMap
 * variant loads that map, merges in its own keys and writes it back, and the static relationMap
 * field holds whichever map was loaded last. manageExtra is the entry for received messages: it
 * runs beforeHandleExtra first, then reads the extra through getMessageExtra and dispatches on its
 * jumptype, extratype or dataChangeType field.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.VipH5DateListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;

import frame.analytics.AnalyticsTracker;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the two static fields, so every method can be called without an instance;
 * only beforeHandleExtra, manageExtra and handleExtraTypeMessage are synchronized.
 */
public class MessageUtil {
    /**
     * Scratch reference shared by all methods and overwritten by each cache read, so it points at
     * the map of whichever conversation was touched last; it is not a per-target store.
     */
    private static ConcurrentHashMap<String, Object> relationMap;
    /**
     * Used only for reads; all writes of relation maps go through the static DataCache.put under
     * the same key string.
     */
    private static DataCache<ConcurrentHashMap<String, Object>> relationCache = new DataCache<>();

    /**
     * Runs before a new extra is processed, and the stored key it reads was written by the
     * previous handleExtraTypeMessage call for this target, so any notification here carries the
     * earlier extra's cache key.
     */
    public static synchronized void beforeHandleExtra(String targetID) {
        // Example key: current user 42 and target "1001" give "jm_message_extra_cache_421001", the
        // same key handleExtraTypeMessage writes to SpHelper.
        String exra_key = "jm_message_extra_cache_" + MyApplication.getCurrentUserId().longValue() + targetID;
        String extra_key = SpHelper.getString(exra_key);
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetID);
        Boolean waitReply = null;
        // With no relation map for this target, waitReply stays null and nothing further happens.
        if (relationMap != null) {
            waitReply = (Boolean) relationMap.get("waitReply");
        }

        // waitReply is cleared before notifying, so a true flag triggers at most one notification
        // until something sets it again.
        if (waitReply != null && waitReply) {
            updateRelationMap(targetID, false);
            // The chat screen is notified only when it is the running activity; otherwise the flag
            // is still cleared.
            if (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName())) {
                NotifyMessageManager.getInstance().sendNotifyMessage(extra_key);
            }
        }
    }

    /**
     * Each received message first resets the waitReply flag for its sender, then has its extra
     * dispatched; messages without an extra stop after that reset.
     */
    public static synchronized void manageExtra(Message msg) {
        beforeHandleExtra(msg.getSenderUserId());
        JSONObject json = null;
        String extraString = MessageUtil.getMessageExtra(msg);
        // Returning early skips the JSON parsing for plain messages with no extra.
        if (TextUtils.isEmpty(extraString)) {// 如果为空,剔除此次性能损耗
            Logger.error("xxx", "isEmpty");
            return;
        }
        // An extra that is not JSON falls past this block and is ignored.
        if (Tool.isJson(extraString)) {
            try {
                json = new JSONObject(extraString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The field checks run in order, so a payload that has jumptype is not handled here
            // even if it also carries extratype or dataChangeType; jumptype payloads are handled
            // only on the navigation path.
            if (!json.isNull("jumptype")) {

            } else if (!json.isNull("extratype")) {
                Logger.error("targetID  " + msg.getSenderUserId() + "   extra", json.toString());
                handleExtraTypeMessage(json, msg.getSenderUserId());
            } else if (!json.isNull("dataChangeType")) {//VIP购买、金币购买
                onDataChange(json);
            }
            return;
        }
    }

    /**
     * Maps each known extratype to a cache prefix and updates relation state and analytics for
     * some of them; any other type returns before anything is cached or notified.
     */
    private static synchronized void handleExtraTypeMessage(JSONObject extraJson, String targetID) {
        MessageExtra messageExtra = JsonToObj.jsonToSendMessageExtra(extraJson);
        String exraType = messageExtra.getExtraType();
        String cachePrefix = null;
        if (TextUtils.equals(exraType, "sayhello")) {
            cachePrefix = "jm_say_hello_message_extra";
            // Integer overload: relationType 0 is recorded only if this conversation has no
            // relationType yet, so the first typed interaction wins.
            updateRelationMap(targetID, 0);
            // The robot-contact event is tracked only when getIsrbt returns exactly 2.
            if (messageExtra.getIsrbt() == 2) {
                AnalyticsTracker.trackRobotContact();
            }
            MobclickAgentUtil.onEventSayHelloReceiveHello();
        } else if (TextUtils.equals(exraType, "replayhello")) {
            cachePrefix = "jm_reply_hello_message_extra";
            // Counts an established relation at most once per conversation, and only if sayhello
            // or invitedate recorded a relationType earlier.
            setRelationEstablish(targetID);
        } else if (TextUtils.equals(exraType, "hello_gift")) {
            cachePrefix = "jm_gift_message_extra";
            Logger.error("xxx", "礼物礼物");
        } else if (TextUtils.equals(exraType, "agreereply")) {
            cachePrefix = "jm_agree_reply_message_extra";
        } else if (TextUtils.equals(exraType, "addreply")) {
            cachePrefix = "jm_add_reply_message_extra";
            // Five-argument overload: sets reply_statu true and agree_statu false, leaving
            // contact_state and date_id untouched because they are null.
            updateRelationMap(targetID, null, true, false, null);
            setRelationEstablish(targetID);
        } else if (TextUtils.equals(exraType, "add_gift_reply_date")) {
            cachePrefix = "jm_add_gift_reply_message_extra";
        } else if (TextUtils.equals(exraType, "invitedate")) {
            cachePrefix = "jm_invite_date_message_extra";
            updateRelationMap(targetID, 0);
            if (messageExtra.getIsrbt() == 2) {
                AnalyticsTracker.trackRobotContact();
            }
        } else if (TextUtils.equals(exraType, "invitetheme")) {
            cachePrefix = "jm_invite_theme_message_extra";
        } else if (TextUtils.equals(exraType, "response_invitetheme")) {
            cachePrefix = "jm_response_invitetheme_message_extra";
        } else {
            // Unknown types leave the cache, the SpHelper pointer and the chat screen untouched.
            return;
        }

        //put到缓存
        String cacheKey = cachePrefix + MyApplication.user.getUserId().longValue() + targetID;
        // Example: a sayhello from target "1001" to user 42 is cached under
        // "jm_say_hello_message_extra421001", replacing any earlier extra of that same type for
        // the pair.
        DataCache.put(cacheKey, messageExtra);
        Logger.error("xxx", "" + Tool.getRunningActivityName(MyApplication.getInstance()));
        //记录聊天界面要读取的key
        SpHelper.putString("jm_message_extra_cache_" + MyApplication.user.getUserId().longValue() + targetID, cacheKey);
        Logger.error("targetID  " + targetID + "  key", cacheKey);

        // The open chat screen is told the new cache key directly; when it is not in front, it can
        // find the key later through the SpHelper pointer.
        if (TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), ChatFragmentActivity.class.getCanonicalName())) {
            NotifyMessageManager.getInstance().sendNotifyMessage(cacheKey);
        }

        // Runs after caching so the analytics count every handled extra of the two tracked types.
        beforeUpdateButtomUI(messageExtra, exraType);
    }

    /**
     * 统计VIP屏蔽的展现次数
     */
    private static void beforeUpdateButtomUI(MessageExtra msgExtra, String extraType) {
        // msgExtra can be null if JSON conversion failed, in which case no VIP-block event is
        // counted.
        if (msgExtra == null) {
            return;
        }
        // Defaults to "0" so a replayhello with no next step counts as a blocked view for non-VIP
        // users.
        String curStep = "0";
        if (TextUtils.equals(extraType, "sayhello")) {
            // A sayhello counts as blocked only when it has no reply content and the user lacks
            // privilege VIP.
            if (msgExtra.getReplayContent() == null && !MyApplication.isPrivilegeVip()) {
                MobclickAgentUtil.onEventSayHelloVipBlock();//Say-Hello页面-Vip屏蔽-展现次数
            }
        } else if (TextUtils.equals(extraType, "replayhello")) {
            // Example: getReplayExtra non-null and getNextStep 2 give curStep "2", so no event is
            // counted; a null next step keeps "0" and a non-VIP user is counted.
            if (msgExtra.getReplayExtra() != null && msgExtra.getNextStep() != null) {
                curStep = msgExtra.getNextStep() + "";
            }
            if (!MyApplication.isPrivilegeVip() && !TextUtils.equals(curStep, "2")) {
                MobclickAgentUtil.onEventSayHelloVipBlock();// Say-Hello页面-Vip屏蔽-展现次数
            }
        }
    }

    /**
     * Applies a server-pushed purchase result to the in-memory user and persists it with
     * MyApplication.save; any other dataChangeType is ignored without saving.
     */
    private static void onDataChange(JSONObject dataJson) {
        String dataChangeType = dataJson.optString("dataChangeType");
        if (TextUtils.equals(dataChangeType, "VIPSuccess")) {//VIP购买成功
            // optString yields an empty string when VIPTime is absent, and that empty value is
            // stored as the end time.
            String vipTime = dataJson.optString("VIPTime");
            // Any VIPSuccess sets the VIP level to 1.
            MyApplication.user.setVipLevel(1);
            MyApplication.user.setVip_endtime(vipTime);
            MyApplication.save();
        } else if (TextUtils.equals(dataChangeType, "buyCoinSuccess")) {//金币购买成功
            // optDouble returns NaN when the field is missing or not numeric.
            Double coin = dataJson.optDouble("remainCoin");
            Double fcoin = dataJson.optDouble("remainFCoin");
            // NaN and 0.0 both leave the balance unchanged, so a reported balance of exactly 0 is
            // never written; remainCoin 12.5 sets coin to 12.5.
            if (!Double.isNaN(coin) && coin != 0.0D) {
                MyApplication.user.setCoin(coin);
            }
            if (!Double.isNaN(fcoin) && fcoin != 0.0D) {
                MyApplication.user.setFcoin(fcoin);
            }

            // Saves even when neither balance changed.
            MyApplication.save();
        }
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, String contact_state,
                                         String ns, Boolean is_active,
                                         String other_user_online,
                                         String other_user_sex,
                                         Boolean reply_statu,
                                         Boolean agree_statu,
                                         String date_id
    ) {
        // Loads the existing map so this call merges into it rather than replacing earlier keys
        // such as waitReply or relationType.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            relationMap = new ConcurrentHashMap<String, Object>();
        }
        // Merge rule for all parameters: empty strings and null Booleans are skipped, so no
        // argument can clear a key that is already set.
        if (!TextUtils.isEmpty(contact_state)) {
            relationMap.put("contact_state", contact_state);
        }
        if (!TextUtils.isEmpty(ns)) {
            // The ns argument is stored as next_step here, while the four-argument overload stores
            // its ns argument as contact_state.
            relationMap.put("next_step", ns);
        }
        if (is_active != null) {
            relationMap.put("is_active", is_active);
        }
        if (!TextUtils.isEmpty(other_user_online)) {
            relationMap.put("other_user_online", other_user_online);
        }
        if (!TextUtils.isEmpty(other_user_sex)) {
            relationMap.put("other_user_sex", other_user_sex);
        }
        if (reply_statu != null) {
            relationMap.put("reply_statu", reply_statu);
        }
        if (agree_statu != null) {
            relationMap.put("agree_statu", agree_statu);
        }
        if (!TextUtils.isEmpty(date_id)) {
            relationMap.put("date_id", date_id);
        }
        // Written back even when every argument was empty, which creates an empty map for a target
        // that had none.
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, String contactState, Boolean replyStatu, Boolean agreeStatu, String date_id) {
        // Fills the unused fields with null so the nine-argument merge leaves them unchanged.
        updateRelationMap(targetId, contactState, null, null, null, null, replyStatu, agreeStatu, date_id);
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, String ns, String theme_id, Boolean responseTheme) {
        // Merges theme data; empty or null arguments are skipped, as in the nine-argument
        // overload.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            relationMap = new ConcurrentHashMap<String, Object>();
        }
        if (!TextUtils.isEmpty(theme_id)) {
            relationMap.put("theme_id", theme_id);
        }
        if (responseTheme != null) {
            relationMap.put("response_theme", responseTheme);
        }
        if (!TextUtils.isEmpty(ns)) {
            // Unlike the nine-argument overload, ns is stored under contact_state, so calls of the
            // two overloads write to different keys.
            relationMap.put("contact_state", ns);
        }
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, Boolean b) {
        // Holds the waitReply flag that beforeHandleExtra reads and clears on the next received
        // extra from this target.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            relationMap = new ConcurrentHashMap<String, Object>();
        }
        if (b != null) {
            relationMap.put("waitReply", b);
        }
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, Message msg, String messageType, Integer delay) {
        // Keeps one pending message per slot: recall_message stores a message together with its
        // delay, inputting_message stores a message only, and a null message clears that slot.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            relationMap = new ConcurrentHashMap<String, Object>();
        }
        // Any other messageType changes nothing but still rewrites the map.
        if (TextUtils.equals(messageType, "recall_message")) {
            if (msg != null) {
                relationMap.put("recallMessage", msg);
                relationMap.put("recallDelay", delay);
            } else {
                relationMap.remove("recallMessage");
                relationMap.remove("recallDelay");
            }
        } else if (TextUtils.equals(messageType, "inputting_message")) {
            if (msg != null) {
                relationMap.put("inputtingMessage", msg);
            } else {
                relationMap.remove("inputtingMessage");
            }
        }

        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 更新 关系绑定
     */
    public static void updateRelationMap(String targetId, Integer relationType) {
        // Sets relationType only if none is stored yet; later calls with a different value have no
        // effect.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            relationMap = new ConcurrentHashMap<String, Object>();
        }
        if (relationMap.get("relationType") == null) {
            relationMap.put("relationType", relationType);
        }
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 记录成功配对数
     */
    public static void setRelationEstablish(String targetId) {
        // Without a stored map there is no relationType to report, so nothing is counted.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            return;
        }

        Boolean hasRelation = (Boolean) relationMap.get("hasRelation");
        // hasRelation makes this a once-per-conversation event.
        if (hasRelation != null && hasRelation) {//已经上传过
            return;
        }

        Integer relationType = (Integer) relationMap.get("relationType");
        // Conversations where neither sayhello nor invitedate set a relationType are skipped and
        // can still be counted later once one is set.
        if (relationType == null) {
            return;
        }

        // Per the branch comments, 0 counts the user as sender and 1 as receiver.
        if (relationType == 0) {//发送对象
            AnalyticsTracker.trackRelationEstablishedAsSender();
        } else if (relationType == 1) {//接收对象
            AnalyticsTracker.trackRelationEstablishedAsReceiver();
        }
        // Set for any non-null relationType, so a value other than 0 or 1 marks the pair as
        // counted without tracking an event.
        relationMap.put("hasRelation", true);
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * 记录非管理员消息已读
     */
    public static void setNonAdminMailRead(String targetId) {
        // Requires an existing relation map, so a conversation with no stored state is never
        // counted.
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            return;
        }

        Boolean haveRead = (Boolean) relationMap.get("nonAdminMailRead");
        // nonAdminMailRead makes the read event fire at most once per conversation.
        if (haveRead != null && haveRead) {//已经上传过
            return;
        }

        AnalyticsTracker.trackNonAdminMailRead();
        relationMap.put("nonAdminMailRead", true);
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, relationMap);
    }

    /**
     * Returns the cached map object itself, so callers that change it should store it again with
     * putCache under the same target.
     */
    public static ConcurrentHashMap<String, Object> getRelationMap(String targetId) {
        relationMap = relationCache.get("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId);
        if (relationMap == null) {
            return null;
        }
        return relationMap;
    }

    /**
     * Overwrites the whole stored map for this target, unlike the merging updateRelationMap
     * variants.
     */
    public static void putCache(String targetId, ConcurrentHashMap<String, Object> map) {
        DataCache.put("jm_relation_map" + MyApplication.getCurrentUserId().longValue() + targetId, map);
    }

    /**
     * 处理Text类型信息
     */
    public static boolean onEventTextMessage(Context context, String extra, Message msg) {
        boolean isHandle = false;

        if (TextUtils.isEmpty(extra)) {
            return isHandle;
        }

        try {
            JSONObject json = new JSONObject(extra);
            if (json != null) {
                // jumptype is checked first, so a payload with both fields is handled only as a
                // jump.
                if (!json.isNull("jumptype")) {
                    isHandle = skipJumpType(context, json);
                } else if (!json.isNull("extratype")) {
                    isHandle = skipExtraType(context, json, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHandle;
    }

    /**
     * 跳转类型Extra
     */
    private static boolean skipJumpType(Context context, JSONObject json) {
        boolean isHandle = false;
        if (json == null || json.isNull("jumptype")) {
            return isHandle;
        }

        isHandle = true;
        Intent intent = new Intent();

        String jumptype = json.optString("jumptype");
        // optLong gives 0 when linked_id is missing, and that 0 is passed along by the branches
        // that use it.
        long linkedid = json.optLong("linked_id");

        if (TextUtils.equals(jumptype, "noop")) {//空链接
        } else if (TextUtils.equals(jumptype, "giftjump")) {//礼物页
            // GiftActivity receives its user id through SpHelper, not through the intent.
            SpHelper.putLong("gift_userId", MyApplication.getCurrentUserId());
            intent.setClass(context, GiftActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "datejump")) {// 约会详情页
            SpHelper.putLong("appointmentID", linkedid);
            // pageTag is reset before opening the date detail screen.
            SpHelper.putString("pageTag", "");
            intent.setClass(context, DetailTestActivitiy.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "cofferjump")) {// 不做跳转
        } else if (TextUtils.equals(jumptype, "dynamicjump")) {// 动态详情
            intent.setClass(context, DynamicDetailActivity.class);
            // The detail screen receives a one-element list holding only the dynamic id, with
            // position 0 selecting that element.
            Vector<Dynamic> mDynamicList = new Vector<Dynamic>();
            Dynamic d = new Dynamic();
            d.setDynamicId(linkedid);
            mDynamicList.add(d);
            intent.putExtra("dynamic", mDynamicList);
            intent.putExtra("p", 0);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "invitatedlistjump")) {// 收到的约会回复列表
            SpHelper.putLong("replyList_dateId", linkedid);
            intent.setClass(context, ReplyListActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "fanlistjump")) {// 跳转粉丝列表
            Logger.error("xxx", "跳我的粉丝列表");
            intent.setClass(context, MyFollowsActivity.class);
            intent.putExtra("isFans", true);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "selfinfojump")) {// 跳转到我自己的个人主页
            intent.setClass(context, MeHomeActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "userinfojump")) {// 跳转到别人的个人主页
            // Ids are compared as strings; a linked id equal to the current user's opens the
            // user's own home instead of another user's page.
            if (TextUtils.equals(linkedid + "", MyApplication.getCurrentUserId().longValue() + "")) {
                intent.setClass(context, MeHomeActivity.class);
                context.startActivity(intent);
            } else {
                SpHelper.putLong("othersHome_userId", linkedid);
                intent.setClass(context, OthersHomeActivity.class);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(jumptype, "datenoticejump") || TextUtils.equals(jumptype, "dynamicnoticejump")) {// 约会/动态提醒，不做跳转
        } else if (TextUtils.equals(jumptype, "datethemejump")) {// 主题详情
            intent.putExtra("theme_id", linkedid + "");
            intent.setClass(context, DateThemeDetailActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "myinvitatedlistjump")) {// 我回复的约会列表
            //红点处理
            MyApplication.redPointNews.setAgreedNum(0);

            // The agreed-count red point is cleared before the reply list opens.
            intent.setClass(context, ReplyDateListActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "mydatelistjump")) {// 我发起的约会列表
            //红点处理
            MyApplication.redPointNews.setAgreedNum(0);

            intent.setClass(context, CreateDateListActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "themeinterestlistjump")) {// 感兴趣用户列表
            // A missing or zero linked_id opens nothing, although the method still returns true.
            if (linkedid != 0) {
                SpHelper.putString("interestlist_theme_id", linkedid + "");
                intent.setClass(context, InterestListActivity.class);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(jumptype, "persondetailjump")) {// 个人资料
            intent.setClass(context, PersonalDetailsEditorActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(jumptype, "h5datelistjump")) {// h5 约会列表
            intent.setClass(context, VipH5DateListActivity.class);
            context.startActivity(intent);
        } else {//提示客户端版本过低
            // Any jumptype without a branch shows a long toast and opens no screen.
            Toast.makeText(context, "客户端版本过低", Toast.LENGTH_LONG).show();
        }

        return isHandle;
    }

    /**
     * 行为类型Extra
     */
    private static boolean skipExtraType(Context context, JSONObject json, Message msg) {
        boolean isHandle = false;
        if (json == null || json.isNull("extratype")) {
            return isHandle;
        }

        isHandle = true;

        String extraType = json.optString("extratype");
        if (TextUtils.equals(extraType, "agreereply")) {//约会中的聊天
            String da_id = json.optString("date_id");
            // agreereply opens the date detail only when date_id is non-empty.
            if (!TextUtils.isEmpty(da_id)) {
                SpHelper.putLong("appointmentID", Long.parseLong(da_id));
                Intent intent = new Intent(context, DetailTestActivitiy.class);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(extraType, "addreply")) {//约会回复成功
            String da_id = json.optString("date_id");
            String sender_id = json.optString("send_user_id");

            // No emptiness check here: an empty or non-numeric date_id makes Long.parseLong throw,
            // and onEventTextMessage then returns false.
            SpHelper.putLong("appointmentID", Long.parseLong(da_id));
            SpHelper.putString("pageTag", "");
            Intent intent = new Intent(context, DetailTestActivitiy.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(extraType, "add_gift_reply_date")) {// 收到约会回复
            String da_id = json.optString("date_id");
            String sender_id = json.optString("send_user_id");
            // Opens the reply list only for a non-empty date_id sent by someone other than the
            // current user.
            if (!TextUtils.isEmpty(da_id) && !TextUtils.equals(sender_id, MyApplication.getCurrentUserId().longValue() + "")) {
                SpHelper.putLong("replyList_dateId", Long.parseLong(da_id));
                Intent intent = new Intent(context, ReplyListActivity.class);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(extraType, "invitetheme")) {//约会主题邀请
            String themeId = json.optString("themeid");
            if (!TextUtils.isEmpty(themeId)) {
                Intent intent;
                intent = new Intent(context, DateThemeDetailActivity.class);
                intent.putExtra("theme_id", themeId);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(extraType, "invitedate")) {// 收到约会邀请
            String da_id = json.optString("date_id");
            String sender_id = msg.getSenderUserId();
            // As with addreply, an empty date_id throws here and the caught exception makes
            // onEventTextMessage return false.
            SpHelper.putLong("appointmentID", Long.parseLong(da_id));
            SpHelper.putString("pageTag", "");
            Intent intent = new Intent(context, DetailTestActivitiy.class);
            context.startActivity(intent);
        } else if (TextUtils.equals(extraType, "invitedate")) {// 收到新的约会
            String da_id = json.optString("date_id");
            if (!TextUtils.isEmpty(da_id)) {
                SpHelper.putLong("appointmentID", Long.parseLong(da_id));
                SpHelper.putString("pageTag", "");
                Intent intent = new Intent(context, DetailTestActivitiy.class);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(extraType, "vip7day")) {//七天VIP
            PayTag payTag = new PayTag();
            payTag.setId(json.optLong("id"));
            payTag.setType(json.optInt("pay_type"));
            // optDouble plus "" stores the price as text, for example price_rmb 30 gives "30.0",
            // and a missing field gives "NaN".
            payTag.setPrice(json.optDouble("price_rmb") + "");
            payTag.setText(json.optString("text") + "");
            payTag.setTab("Vip");
            MobclickAgentUtil.onEventChatVipPaymentOptions();
            Intent intent = new Intent(context, PayActivity1.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PayTag", payTag);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (TextUtils.equals(extraType, "chess_card")) {//棋牌跳转
            String url = "";
            MessageContent messagecontent = msg.getContent();
            // The URL comes from the message's rich content, not from the JSON; other content
            // types open nothing.
            if (messagecontent instanceof RichContentMessage){
                RichContentMessage richContentMessage = (RichContentMessage) messagecontent;
                url = richContentMessage.getUrl();

                Intent intent = new Intent();
                // ACTION_VIEW with the parsed URL leaves the choice of the handling app to the
                // system.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        } else if (TextUtils.equals(extraType, "bookstore_extend")) {//书库H5
            String url = "";
            String app_package = json.optString("app_package");
            MessageContent messagecontent = msg.getContent();
            // The embedded page gets the rich message's URL plus the app_package value from the
            // JSON, which is empty when absent.
            if (messagecontent instanceof RichContentMessage){
                RichContentMessage richContentMessage = (RichContentMessage) messagecontent;
                url = richContentMessage.getUrl();

                Intent intent = new Intent(context, EmbedHtmlActivity.class);
                intent.putExtra("html", url);
                intent.putExtra("app_package", app_package);
                context.startActivity(intent);
            }
        }

        return isHandle;
    }

    /**
     * 打点
     *
     * @param msg
     */
    public static void buriedPoint(Message msg) {
        // Classifies the conversation's latest two messages to count reply analytics events; the
        // work happens asynchronously in the callback, after this method has returned.
        Logger.error("xxx", "buriedPoint     " + msg.getTargetId());
        // Requests at most two messages; the callback treats index 0 as the newest and index 1 as
        // the one before it.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, msg.getTargetId(), 2, new RongIMClient.ResultCallback<List<Message>>() {
            // Load failures are ignored, so no event is counted for them.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onSuccess(List<Message> msgList) {
                Logger.error("xxx", "onSuccess");
                if (msgList != null && msgList.size() > 0) {
                    Message msg1 = msgList.get(0);
                    String extraString1 = getMessageExtra(msg1);
                    if (msgList.size() > 1) {
                        Message msg2 = msgList.get(1);
                        String extraString2 = getMessageExtra(msg2);
                        // A manual reply is counted when the older message has no extra and the
                        // newest was not sent by the current user.
                        if (TextUtils.isEmpty(extraString2) && !TextUtils.equals(msgList.get(0).getSenderUserId(), MyApplication.user.getUserId().longValue() + "")) {// 收到的回复不是自己发送的消息
                            MobclickAgentUtil.onEventSayHelloTotalManualReplyMessage();
                            Logger.error("xxx", "总手动回复统计");
                        }
                    }

                    // Only a newest message whose extra parses as JSON can trigger the reply
                    // events below.
                    if (getJSONObject(extraString1) != null) {
                        JSONObject json = getJSONObject(extraString1);
                        // Counts a second reply to a sayhello that had no replycontent, when the
                        // newest message came from the other user.
                        if (json != null && TextUtils.equals(json.optString("extratype"), "sayhello") &&
                                json.isNull("replycontent") &&
                                !TextUtils.equals(msgList.get(0).getSenderUserId(), MyApplication.user.getUserId().longValue() + "")) {
                            MobclickAgentUtil.onEventSayHelloReplyTwoTimesQA();
                            Logger.error("xxx", "回复二次QA");
                        }
                        // Counts a reply after a gift, when the newest message carries a
                        // hello_gift extra from the other user.
                        if (json != null && TextUtils.equals(json.optString("extratype"), "hello_gift") &&
                                !TextUtils.equals(msgList.get(0).getSenderUserId(), MyApplication.user.getUserId().longValue() + "")) {
                            // 收到礼物后回复信息
                            MobclickAgentUtil.onEventSayHelloReplyMessageAfterBeingPresent();
                            Logger.error("xxx", "回复送礼消息");
                        }
                    }

                } else {
                    Logger.error("xxx", "null  onsucess");
                }
            }
        });

    }

    /**
     * 解析为JSONObject，失败返回null
     */
    protected static JSONObject getJSONObject(String extraString) {
        // Empty input and unparseable text both return null, so callers only need a null check.
        if (TextUtils.isEmpty(extraString)) {
            return null;
        }
        try {
            return new JSONObject(extraString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取消息体的Extra
     *
     * @param msg
     * @return extra
     */
    public static String getMessageExtra(Message msg) {
        // Only text, image, voice and rich-content messages carry an extra here; any other content
        // type yields null.
        String extra = null;

        MessageContent content = msg.getContent();
        if (content instanceof TextMessage) {// 文字消息
            TextMessage textMessage = (TextMessage) content;
            extra = textMessage.getExtra();
            Logger.error("xxx", "text    " + textMessage.getContent());
            // Logs the full text and extra of every text message read through this method.
            Logger.error("targetID   " + msg.getSenderUserId(), "content:     " + textMessage.getContent() + "    extra:" + extra);
        } else if (content instanceof ImageMessage) {// 图片消息
            ImageMessage imageMessagemessage = (ImageMessage) content;
            extra = imageMessagemessage.getExtra();
            Logger.error("xxx", "image");
        } else if (content instanceof VoiceMessage) {// 音频消息
            VoiceMessage voiceMessage = (VoiceMessage) content;
            extra = voiceMessage.getExtra();
        } else if (content instanceof RichContentMessage) {// 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) content;
            extra = richContentMessage.getExtra();
            Logger.error("xxx", "rich");
        }

        return extra;
    }

    /**
     * 发送图文消息
     *
     * @param title
     * @param content
     * @param url
     * @param to
     * @param extra
     * @param Navi
     */
    public static void sendRichMessage(final Context context, String title, String content, String url, User to, String extra, boolean Navi, final Handler m_Handler, final int what) {
        // Sends nothing unless the recipient is non-null and the RongIM client reports CONNECTED;
        // in that case the handler gets no message and nothing is logged.
        if (to != null && RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // Sends when the extra contains "invitedate" or when title, content and url are all
            // non-empty; for example an empty title with an invitedate extra is still sent.
            if ((extra != null && extra.contains("invitedate")) || !(TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(url))) {
                long to_UserId = to.getUserId();
                // With Navi set, the private chat screen opens before the message is sent.
                if (Navi) {
                    RongIM.getInstance().startPrivateChat(context, to_UserId + "", to.getName() + "");
                }

                // Empty content is passed as an empty string so the rich message always has a
                // content value.
                RichContentMessage rich_content = RichContentMessage.obtain(title, TextUtils.isEmpty(content) ? "" : content, url);
                if (!TextUtils.isEmpty(extra)) {
                    rich_content.setExtra(extra);
                }
                // The handler gets message what only on success; errors are logged and the caller
                // is not told.
                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to_UserId + "", rich_content, "", "", new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onSuccess(Integer messageId) {
                        if (m_Handler != null) {
                            m_Handler.obtainMessage(what).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        Logger.error("xxx", "error     " + errorCode.toString());
                    }
                }, null);

            }
        }
    }

    /**
     * 发送普通消息
     *
     * @param content
     * @param userID
     * @param extra
     * @param m_Handler
     * @param what
     */
    public static void sendCommonMessage(String content, String userID, String extra, final Handler m_Handler, final int what) {
        // Unlike sendRichMessage, this sends without checking the connection state or the
        // recipient id.
        TextMessage message = TextMessage.obtain(content);
        if (!TextUtils.isEmpty(extra)) {
            message.setExtra(extra);
            Logger.error("xxx", "sendCommonMessage");
        }
        // Success is reported to the handler as message what; failures are only logged.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userID, message, "", "", new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                Logger.error("xxx", "error     " + errorCode.toString());
            }

            @Override
            public void onSuccess(Integer messageId) {
                if (m_Handler != null) {
                    m_Handler.obtainMessage(what).sendToTarget();
                }
            }
        }, null);
    }

    public static void setRegisMode(int mode) {
        // Stores the registration mode as an int under userRegistMode for other code to read.
        SpHelper.putInt("userRegistMode", mode);
    }

    public static String getRandomInviteDate() {
        // Each call builds a new Random and picks one of the six phrases with equal chance.
        String[] datess = new String[]{"你去吗？", "能请我吗？", "AA怎么样？", "一块儿去吗？", "周末有空吗？", "晚上有时间吗？"};
        Random random = new Random();
        return datess[random.nextInt(datess.length)];
    }

}
