/*
 * Reports Umeng analytics events for registration, greeting chats, publishing, agreeing to and
 * replying to dates, chat, VIP and coin purchases, with one static method per tracked moment.
 * Apart from the two payment dispatchers at the end, each method first asks isMatchCondition
 * whether the static OnEventCity filter admits the city from MyApplication, and returns silently
 * if not. Most then ask getUmengEventId to pick one of five ids from shared MyApplication state
 * (isNewUser, user sex, isActualVip), send it through MobclickAgent.onEvent, and add a fixed id
 * that every admitted user sends. onEventPaymentSubmit and onEventPaymentSuccess route on
 * MyApplication.returnClassAfterPay to the private per-flow payment methods, and amounts travel as
 * string attributes in a HashMap.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import com.umeng.analytics.MobclickAgent;

import frame.cache.Logger;
import frame.cache.SpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The only state held here is OnEventCity. Everything else is read from MyApplication on each
 * call, so an event reflects the user's newness, sex and VIP standing at the moment it fires, not
 * when the flow began. OnEventCity is public, static and mutable, so any code can widen or narrow
 * the set of counted users for every later call.
 */
public class MobclickAgentUtil {
    // 统计城市限制 全国则统计全国，北京则只统计北京 有多个城市的情况怎么处理？
    public static String OnEventCity = "全国";

    /**
     * Every member is static, so an instance holds nothing and is never needed to send an event.
     */
    public MobclickAgentUtil() {

    }

    /**
     * UExt 是否为特定城市 如果现在是全国统计 则满足条件 否则判断当前城市互动归属地是否在统计城市范围内
     */
    private static boolean isMatchCondition() {

        // Both tests are substring checks, not equality. With OnEventCity set to '全国', every user
        // passes, even one whose city is empty. With '北京', a getCity() of '北京市' passes because it
        // contains the filter. An empty or null city fails at TextUtils.isEmpty before contains is
        // reached. A filter that itself contains '全国' admits everyone, whatever else it holds.
        return OnEventCity.contains("全国") || (!TextUtils.isEmpty(MyApplication.getCity())
                && MyApplication.getCity().contains(OnEventCity));
    }

    /**
     * 获取不同的埋点字段
     */
    private static String getUmengEventId(String OldUserMaleVipId, String OldUserMaleId, String OldUserFemaleId, String NewUserMaleId, String NewUserFemaleId) {
        // Chooses among five ids by a fixed tree. Old users split three ways: sex 1 with VIP, sex
        // 1 without VIP, and everyone else. New users split two ways: sex 1 and everyone else. The
        // chosen argument is returned unchanged, including null. For example,
        // getUmengEventId(null, "A", null, "B", null) yields "A" only for an old non-VIP user of
        // sex 1, "B" only for a new user of sex 1, and null for all others.
        if (MyApplication.isNewUser == false) {// 老用户
            // A null MyApplication.user fails this test, so an old user with no user object falls
            // through to OldUserFemaleId rather than causing a null dereference.
            if (MyApplication.user != null && MyApplication.user.getSex() == 1) {// 老用户男
                // VIP standing is consulted only for old users of sex 1. New users and old users
                // of other sexes get the same id whether or not isActualVip() holds.
                if (MyApplication.isActualVip()) {// 老用户男VIP
                    return OldUserMaleVipId;
                }

                return OldUserMaleId;// 老用户男非VIP
            }

            // Reached by every old user whose user is null or whose getSex() is not 1, so this
            // slot covers more than one sex value.
            return OldUserFemaleId;// 老用户女
        }

        // 新用户
        if (MyApplication.user != null && MyApplication.user.getSex() == 1) {
            // As in the old-user branch, a null user is not counted here and falls to
            // NewUserFemaleId below.
            return NewUserMaleId;// 新用户男
        }
        return NewUserFemaleId;// 新用户女
    }

    /**
     * Sends two events on success. The first is the id for the user's class from getUmengEventId.
     * The second is a fixed id sent for every user who passed the city filter, so this flow has
     * both a per-class count and an overall count.
     */
    public static void onEventLoginOrRegist() {
        if (!isMatchCondition())
            return;

        // 记录登录或者注册成功
        // 1_*_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId("1_1_1_1", "1_0_1_1", "1_2_0_1", "1_2_1_0", "1_2_0_0"));
        // This fixed id does not depend on user class and is sent even when the class id above was
        // computed for a null user.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2");
    }

    /**
     * Does not use getUmengEventId. It splits only by the stored registration mode and by whether
     * getSex() is 1, ignoring isNewUser and VIP standing.
     */
    public static void onEventRegistMode() {
        if (!isMatchCondition())
            return;

        // 记录注册方式
        // 1_2_0_0_0_1
        // 1_2_0_0_1_1
        // 1_2_0_0_2_1
        // 1_2_1_0_0_1
        // 1_2_1_0_1_1
        // 1_2_1_0_2_1
        int userRegistMode = SpHelper.getInt("userRegistMode");
        // The mode comes from SpHelper under 'userRegistMode'. Values 1 and 2 have their own
        // branches, and any other int, including whatever getInt returns for a key never written,
        // falls to the final branch.
        if (userRegistMode == 1) {
            // A null user counts as not sex 1. For example, mode 1 with getSex() 1 sends
            // '1_2_1_0_2_1', while mode 1 with no user sends '1_2_0_0_2_1'.
            if (MyApplication.user != null && MyApplication.user.getSex() == 1)
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_2_1");
            else
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_2_1");
        } else if (userRegistMode == 2) {
            if (MyApplication.user != null && MyApplication.user.getSex() == 1)
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_1_1");
            else
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_1_1");
        } else {
            if (MyApplication.user != null && MyApplication.user.getSex() == 1)
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_1_0_0_1");
            else
                MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_0_0_0_1");
        }
    }

    /**
     * Sends a single fixed id with no class split and no second event; only the city filter
     * decides whether it fires.
     */
    public static void onEventYzm() {
        if (!isMatchCondition())
            return;

        // 记录点验证码
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_0_2_2");
    }

    /**
     * Greeting-reply event. Only the two sex-1 non-VIP-old or new slots carry ids, so other users
     * produce a null class id, and a separate id keyed only on VIP standing is added.
     */
    public static void onEventSayHelloReplyHello(){
        // Logging runs before the city check, so this line appears even when no event is sent.
        // getUmengEventId is evaluated here and again below, and both calls read the same
        // MyApplication fields.
        Logger.error("MobclickAgentUtil", "onEventSayHelloReplyHello()" + getUmengEventId(null, "1_0_1_1_3_11", null, "1_2_1_0_3_11", null));
        if (!isMatchCondition())
            return;

        // 记录打招呼回复了招呼
        // 1_*_1_1_3_11
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_11", null, "1_2_1_0_3_11", null));

        // This id depends only on isActualVip(), not on isNewUser or sex. A new non-VIP user whose
        // sex is not 1 therefore sends it, even though the class id above is null for that user.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_11");// 老用户非VIP
        }
    }
    /**
     * 打招呼 相关
     */
    public static void onEventSayHello() {
        // Logs the id it is about to send. With all five slots filled, every user class gets a
        // non-null id here.
        Logger.error("MobclickAgentUtil", "onEventSayHello()" + getUmengEventId("1_1_1_1_3_1", "1_0_1_1_3_1", "1_2_0_1_3_1", "1_2_1_0_3_1", "1_2_0_0_3_1"));
        // The city filter comes after logging, so the log records what would be sent even for
        // users outside OnEventCity.
        if (!isMatchCondition())
            return;

        // 记录打招呼
        // 1_1_1_1_3_1
        // 1_0_1_1_3_1
        // 1_2_0_1_3_1
        // 1_2_1_0_3_1
        // 1_2_0_0_3_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId("1_1_1_1_3_1", "1_0_1_1_3_1", "1_2_0_1_3_1", "1_2_1_0_3_1", "1_2_0_0_3_1"));
        // Counts every admitted greeting, regardless of class, alongside the per-class id sent
        // above.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_1");
    }





    /**
     * Received-greeting event. It mirrors onEventSayHelloReplyHello: the class id is non-null only
     * for old non-VIP or new users of sex 1, and the VIP-keyed id is added for any non-VIP.
     */
    public static void onEventSayHelloReceiveHello() {
        Logger.error("MobclickAgentUtil", "onEventSayHelloReceiveHello()" + getUmengEventId(null, "1_0_1_1_3_10", null, "1_2_1_0_3_10", null));
        if (!isMatchCondition())
            return;

        // 记录打招呼收到了招呼
        // 1_*_1_1_3_10
        // 1_0_1_1_3_10
        // 1_2_1_0_3_10
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_10", null, "1_2_1_0_3_10", null));
        // Sent whenever isActualVip() is false, which includes new users and users of any sex.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_10");// 老用户非VIP
        }
    }

    /**
     * First of a chain of greeting-chat VIP events whose ids grow by appending segments under
     * '3_12_3'. Each event sends the class id and, for non-VIP users, the matching '1_0_2_2' id.
     */
    public static void onEventSayHelloVipBlock() {
        Logger.error("MobclickAgentUtil", "onEventSayHelloVipBlock()" + getUmengEventId(null, "1_0_1_1_3_12_3_1", null, "1_2_1_0_3_12_3_1", null));
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信相关，弹出VIP选择框
        // 1_*_1_1_3_12_3_1
        // 1_0_1_1_3_12_3_1
        // 1_2_1_0_3_12_3_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_1", null, "1_2_1_0_3_12_3_1", null));

        // An old VIP user of sex 1 gets a null class id above and also skips this id, so this
        // event leaves no non-null id for such a user.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1");// 老用户非VIP
        }
    }

    /**
     * Same shape as onEventSayHelloVipBlock, with the shorter '3_12_3' id. Logging happens before
     * the city check.
     */
    public static void onEventSayHelloClickVipBlock() {
        Logger.error("MobclickAgentUtil", "onEventSayHelloClickVipBlock()" + getUmengEventId(null, "1_0_1_1_3_12_3", null, "1_2_1_0_3_12_3", null));
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信
        // 1_*_1_1_3_12_3
        // 1_0_1_1_3_12_3
        // 1_2_1_0_3_12_3
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3", null, "1_2_1_0_3_12_3", null));
        // Depends only on VIP standing, so it fires for new and old non-VIP users alike.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3");// 老用户非VIP
        }
    }

    /**
     * Same pattern, with the id extended by '_1_1'. The class id is non-null only for old non-VIP
     * or new users of sex 1.
     */
    public static void onEventSayHelloEnterVip() {
        Logger.error("MobclickAgentUtil", "onEventSayHelloEnterVip()" + getUmengEventId(null, "1_0_1_1_3_12_3_1_1", null, "1_2_1_0_3_12_3_1_1", null));
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信，在点击跳转VIP封面
        // 1_*_1_1_3_12_3_1_1
        // 1_0_1_1_3_12_3_1_1
        // 1_2_1_0_3_12_3_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_1_1", null, "1_2_1_0_3_12_3_1_1", null));

        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1");// 老用户非VIP
        }
    }

    /**
     * Attaches the chosen amount to both events as the 'Amount' attribute. money is stored as
     * given, with no parsing or formatting.
     */
    public static void onEventSayHelloChoiceVip(String money) {
        // The logged line is the class id followed by a comma and the raw money string, e.g.
        // '1_0_1_1_3_12_3_3,30' for an old non-VIP user of sex 1 with money "30".
        Logger.error("MobclickAgentUtil",
                "onEventSayHelloChoiceVip()" + getUmengEventId(null, "1_0_1_1_3_12_3_3", null, "1_2_1_0_3_12_3_3", null) + "," + money);
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信，点击跳转VIP封面，选择VIP
        // 1_*_1_1_3_12_3_3 自定义
        // 1_0_1_1_3_12_3_3
        // 1_2_1_0_3_12_3_3
        Map<String, String> map = new HashMap<String, String>();
        // One map instance is shared by both onEvent calls below, so both events carry the same
        // Amount.
        map.put("Amount", money);// 价格
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_3", null, "1_2_1_0_3_12_3_3", null), map);
        if (MyApplication.isActualVip() == false) {
            // Fires for any non-VIP user, with the same amount map as the class event.
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_3", map);// 老用户非VIP
        }
    }

    /**
     * Same shape as onEventSayHelloChoiceVip, with the '3_12_3_2' ids. money goes unchanged into
     * the 'Amount' attribute.
     */
    public static void onEventSayHelloEnterPay(String money) {
        Logger.error("MobclickAgentUtil", "onEventSayHelloEnterPay()" + getUmengEventId(null, "1_0_1_1_3_12_3_2", null, "1_2_1_0_3_12_3_2", null) + "," + money);

        // Both log lines above run even when this check stops the events.
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信，点击跳转VIP封面，点击去支付按钮
        // 1_*_1_1_3_12_3_2
        // 1_0_1_1_3_12_3_2
        // 1_2_1_0_3_12_3_2
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);// 价格
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_2", null, "1_2_1_0_3_12_3_2", null), map);
        // Keyed only on isActualVip(), so a new non-VIP user sends this as well as the new-user
        // class id.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_2", map);// 老用户非VIP
        }
    }

    /**
     * Sends up to four events: a pair with a fixed suffix, and a pair whose last segment is
     * vipLev. For example, vipLev 2 gives '1_0_1_1_3_12_3_1_2' as the class id for an old non-VIP
     * user of sex 1 and '1_0_2_2_3_12_3_1_2' for any non-VIP. vipLev is appended as its decimal
     * text with no range check.
     */
    public static void onEventSayHelloSubmitPay(String money, int vipLev) {
        Logger.error("MobclickAgentUtil", "onEventSayHelloSubmitPay()" + getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1", null, "1_2_1_0_3_12_3_1_1_1", null) + "," + money);
        // The second log line shows the vipLev-built id, so a log entry can be matched against the
        // exact string handed to onEvent.
        Logger.error(
                "MobclickAgentUtil",
                "onEventSayHelloSubmitPay()" + getUmengEventId(null, "1_0_1_1_3_12_3_1_" + vipLev, null, "1_2_1_0_3_12_3_1_" + vipLev, null)
                        + "," + money);

        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信，点击跳转VIP封面，点击去支付按钮，提交支付按钮
        // 1_*_1_1_3_12_3_1_1_1
        // 1_*_1_1_3_12_3_1_vipLev
        // 1_0_1_1_3_12_3_1_1_1
        // 1_0_1_1_3_12_3_1_vipLev
        // 1_2_1_0_3_12_3_1_1_1
        // 1_2_1_0_3_12_3_1_vipLev

        Map<String, String> map = new HashMap<String, String>();
        // The same Amount map is attached to all four events below.
        map.put("Amount", money);// 价格
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1", null, "1_2_1_0_3_12_3_1_1_1", null), map);
        // The id is built by string concatenation before getUmengEventId picks a slot, so the
        // vipLev suffix appears only in the two non-null slots.
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId(null, "1_0_1_1_3_12_3_1_" + vipLev, null, "1_2_1_0_3_12_3_1_" + vipLev, null), map);

        if (MyApplication.isActualVip() == false) {
            // Both non-VIP ids use the same map, so a single purchase reports the same amount
            // under the fixed and the vipLev-suffixed ids.
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1", map);// 老用户非VIP
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_" + vipLev, map);// 老用户非VIP
        }
    }

    /**
     * Success counterpart of onEventSayHelloSubmitPay, with the chain extended by '_1_1' and a
     * vipLev suffix. For example, vipLev 3 gives '1_0_1_1_3_12_3_1_1_1_1_3' for an old non-VIP
     * user of sex 1 and '1_0_2_2_3_12_3_1_1_1_1_3' for any non-VIP.
     */
    public static void onEventSayHelloSuccessPay(String money, int vipLev) {
        Logger.error("MobclickAgentUtil",
                "onEventSayHelloSuccessPay()" + getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1_1", null, "1_2_1_0_3_12_3_1_1_1_1", null) + ","
                        + money);
        Logger.error(
                "MobclickAgentUtil",
                "onEventSayHelloSuccessPay()"
                        + getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1_1_" + vipLev, null, "1_2_1_0_3_12_3_1_1_1_1_" + vipLev, null) + ","
                        + money);
        // Both log lines above are written whether or not the city filter admits the user.
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击微信，点击跳转VIP封面，点击支付按钮，支付成功
        // 1_*_1_1_3_12_3_1_1_1_1
        // 1_*_1_1_3_12_3_1_1_1_1_vipLev
        // 1_0_1_1_3_12_3_1_1_1_1
        // 1_0_1_1_3_12_3_1_1_1_1_vipLev
        // 1_2_1_0_3_12_3_1_1_1_1
        // 1_2_1_0_3_12_3_1_1_1_1_vipLev

        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);// 价格
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1_1", null, "1_2_1_0_3_12_3_1_1_1_1", null),
                map);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId(null, "1_0_1_1_3_12_3_1_1_1_1_" + vipLev, null, "1_2_1_0_3_12_3_1_1_1_1_" + vipLev, null),
                map);

        // Keyed only on VIP standing, so new non-VIP users also report the amount here.
        if (MyApplication.isActualVip() == false) {
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1_1", map);// 老用户非VIP
            MobclickAgent.onEvent(MyApplication.getInstance(), "1_0_2_2_3_12_3_1_1_1_1_" + vipLev, map);// 老用户非VIP
        }
    }

    /**
     * Gift events on the greeting page. All five slots are filled here, so every user class sends
     * a non-null class id plus the fixed id.
     */
    public static void onEventSayHelloGiftNowClick() {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物现在送
        // 1_1_1_1_3_2
        // 1_0_1_1_3_2
        // 1_2_0_1_3_2
        // 1_2_1_0_3_2
        // 1_2_0_0_3_2

        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId("1_1_1_1_3_2", "1_0_1_1_3_2", "1_2_0_1_3_2", "1_2_1_0_3_2", "1_2_0_0_3_2"));
        // Fixed id counted for every admitted user, regardless of class.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2");
    }

    /**
     * Same five-slot pattern, for the gift button in the middle of the greeting chat.
     */
    public static void onEventSayHelloGiftClick() {
        if (!isMatchCondition())
            return;

        // 打招呼会话页点击送礼（中间的按钮）
        // 1_1_1_1_3_2_1
        // 1_0_1_1_3_2_1
        // 1_2_0_1_3_2_1
        // 1_2_1_0_3_2_1
        // 1_2_0_0_3_2_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_1", "1_0_1_1_3_2_1", "1_2_0_1_3_2_1", "1_2_1_0_3_2_1", "1_2_0_0_3_2_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_1");
    }

    /**
     * Records the gift step where coins are short. Five slots are filled, and a fixed id follows.
     */
    public static void onEventSayHelloGiftGoldBlock() {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物金币不足
        // 1_1_1_1_3_2_2
        // 1_0_1_1_3_2_2
        // 1_2_0_1_3_2_2
        // 1_2_1_0_3_2_2
        // 1_2_0_0_3_2_2
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_2", "1_0_1_1_3_2_2", "1_2_0_1_3_2_2", "1_2_1_0_3_2_2", "1_2_0_0_3_2_2"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2");
    }

    /**
     * Records the gift payment-method step. It is public and is called directly, unlike the submit
     * and success steps that follow.
     */
    public static void onEventSayHelloGiftPaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物支付选择支付方式
        // 1_1_1_1_3_2_2_1
        // 1_0_1_1_3_2_2_1
        // 1_2_0_1_3_2_2_1
        // 1_2_1_0_3_2_2_1
        // 1_2_0_0_3_2_2_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_2_1", "1_0_1_1_3_2_2_1", "1_2_0_1_3_2_2_1", "1_2_1_0_3_2_2_1", "1_2_0_0_3_2_2_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1");
    }

    /**
     * Private: reached only from onEventPaymentSubmit when returnClassAfterPay is
     * ChatFragmentActivity.class. It applies the city filter itself because the dispatcher does
     * not.
     */
    private static void onEventSayHelloGiftPaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物提交支付按钮
        // 1_1_1_1_3_2_2_1_1
        // 1_0_1_1_3_2_2_1_1
        // 1_2_0_1_3_2_2_1_1
        // 1_2_1_0_3_2_2_1_1
        // 1_2_0_0_3_2_2_1_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_2_1_1", "1_0_1_1_3_2_2_1_1", "1_2_0_1_3_2_2_1_1", "1_2_1_0_3_2_2_1_1", "1_2_0_0_3_2_2_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1_1");
    }

    /**
     * Private: reached only from onEventPaymentSuccess for ChatFragmentActivity.class, with the
     * money string passed through unchanged.
     */
    private static void onEventSayHelloGiftPaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物支付成功
        // 1_1_1_1_3_2_2_1_1_1
        // 1_0_1_1_3_2_2_1_1_1
        // 1_2_0_1_3_2_2_1_1_1
        // 1_2_1_0_3_2_2_1_1_1
        // 1_2_0_0_3_2_2_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        // A null money is stored as a null value, which HashMap allows.
        map.put("Amount", money);// 价格
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_2_1_1_1", "1_0_1_1_3_2_2_1_1_1", "1_2_0_1_3_2_2_1_1_1", "1_2_1_0_3_2_2_1_1_1",
                        "1_2_0_0_3_2_2_1_1_1"), map);
        // The fixed id carries the same Amount map as the class id, so the overall count and the
        // per-class count report the same amount.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_2_1_1_1", map);
    }

    /**
     * Records a sent greeting gift. All five slots are filled, and the fixed id is counted for
     * everyone.
     */
    public static void onEventSayHelloGiftSuccess() {
        if (!isMatchCondition())
            return;

        // 记录打招呼礼物发出去了
        // 1_1_1_1_3_2_3
        // 1_0_1_1_3_2_3
        // 1_2_0_1_3_2_3
        // 1_2_1_0_3_2_3
        // 1_2_0_0_3_2_3
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_3", "1_0_1_1_3_2_3", "1_2_0_1_3_2_3", "1_2_1_0_3_2_3", "1_2_0_0_3_2_3"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_3");
    }

    /**
     * Quick-reply click on the greeting page; follows the five-slot pattern plus a fixed id.
     */
    public static void onEventSayHelloQuickReplyClick() {
        if (!isMatchCondition())
            return;

        // 记录打招呼快速回复点击
        // 1_1_1_1_3_4
        // 1_0_1_1_3_4
        // 1_2_0_1_3_4
        // 1_2_1_0_3_4
        // 1_2_0_0_3_4
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_4", "1_0_1_1_3_4", "1_2_0_1_3_4", "1_2_1_0_3_4", "1_2_0_0_3_4"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_4");
    }

    /**
     * Sends when the caller decides the reply threshold was crossed; no count is kept or checked
     * in this method.
     */
    public static void onEventSayHelloReplyTwoTimesQA() {
        if (!isMatchCondition())
            return;

        // 记录打招呼给会话发回复次数两次以上
        // 1_1_1_1_3_4_1
        // 1_0_1_1_3_4_1
        // 1_2_0_1_3_4_1
        // 1_2_1_0_3_4_1
        // 1_2_0_0_3_4_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_4_1", "1_0_1_1_3_4_1", "1_2_0_1_3_4_1", "1_2_1_0_3_4_1", "1_2_0_0_3_4_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_4_1");
    }

    /**
     * Text reply after a gift. It shares the '3_2_4' branch under the gift ids and follows the
     * five-slot pattern.
     */
    public static void onEventSayHelloReplyMessageAfterBeingPresent() {
        if (!isMatchCondition())
            return;

        // 记录送礼后给会话发文字
        // 1_1_1_1_3_2_4
        // 1_0_1_1_3_2_4
        // 1_2_0_1_3_2_4
        // 1_2_1_0_3_2_4
        // 1_2_0_0_3_2_4
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_2_4", "1_0_1_1_3_2_4", "1_2_0_1_3_2_4", "1_2_1_0_3_2_4", "1_2_0_0_3_2_4"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_2_4");
    }

    /**
     * Each call adds one to both counts, so a total reflects how many times callers invoke this
     * method.
     */
    public static void onEventSayHelloTotalManualReplyMessage() {
        if (!isMatchCondition())
            return;

        // 打招呼回复消息总次数
        // 1_1_1_1_3_5
        // 1_0_1_1_3_5
        // 1_2_0_1_3_5
        // 1_2_1_0_3_5
        // 1_2_0_0_3_5
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_5", "1_0_1_1_3_5", "1_2_0_1_3_5", "1_2_1_0_3_5", "1_2_0_0_3_5"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_5");
    }

    /**
     * 发布约会 相关
     */
    public static void onEventPublishDateSuccess() {
        // Date-publishing events start here. They follow the five-slot pattern with fixed ids
        // under '1_2_2_2_2_1'.
        if (!isMatchCondition())
            return;

        // 记录发布约会成功
        // 1_1_1_1_2_1_1
        // 1_0_1_1_2_1_1
        // 1_2_0_1_2_1_1
        // 1_2_1_0_2_1_1
        // 1_2_0_0_2_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_1", "1_0_1_1_2_1_1", "1_2_0_1_2_1_1", "1_2_1_0_2_1_1", "1_2_0_0_2_1_1"));
        // Fixed id counted for every admitted user, alongside the class id.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_1");
    }

    /**
     * Paid-publish event. Its ids extend the publish branch by '_3', and the coin, method, submit
     * and success steps below append further segments.
     */
    public static void onEventPublishDateCharge() {
        if (!isMatchCondition())
            return;

        // 记录付费发布约会
        // 1_1_1_1_2_1_3
        // 1_0_1_1_2_1_3
        // 1_2_0_1_2_1_3
        // 1_2_1_0_2_1_3
        // 1_2_0_0_2_1_3
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_3", "1_0_1_1_2_1_3", "1_2_0_1_2_1_3", "1_2_1_0_2_1_3", "1_2_0_0_2_1_3"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3");
    }

    /**
     * Coin shortage during a paid publish; five slots plus a fixed id.
     */
    public static void onEventPublishDateGoldBlock() {
        if (!isMatchCondition())
            return;

        // 记录金币不足
        // 1_1_1_1_2_1_3_1
        // 1_0_1_1_2_1_3_1
        // 1_2_0_1_2_1_3_1
        // 1_2_1_0_2_1_3_1
        // 1_2_0_0_2_1_3_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_3_1", "1_0_1_1_2_1_3_1", "1_2_0_1_2_1_3_1", "1_2_1_0_2_1_3_1", "1_2_0_0_2_1_3_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1");
    }

    /**
     * Payment-method step of a paid publish. It is public, while the submit and success steps
     * after it are reached only through the payment dispatchers.
     */
    public static void onEventPublishDatePaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录发布约会支付选择支付方式
        // 1_1_1_1_2_1_3_1_1
        // 1_0_1_1_2_1_3_1_1
        // 1_2_0_1_2_1_3_1_1
        // 1_2_1_0_2_1_3_1_1
        // 1_2_0_0_2_1_3_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_3_1_1", "1_0_1_1_2_1_3_1_1", "1_2_0_1_2_1_3_1_1", "1_2_1_0_2_1_3_1_1", "1_2_0_0_2_1_3_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1");
    }

    /**
     * Private: called only by onEventPaymentSubmit when returnClassAfterPay is
     * ChargeCreateDateActivity.class.
     */
    private static void onEventPublishDatePaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 记录发布约会提交支付按钮
        // 1_1_1_1_2_1_3_1_1_1
        // 1_0_1_1_2_1_3_1_1_1
        // 1_2_0_1_2_1_3_1_1_1
        // 1_2_1_0_2_1_3_1_1_1
        // 1_2_0_0_2_1_3_1_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_3_1_1_1", "1_0_1_1_2_1_3_1_1_1", "1_2_0_1_2_1_3_1_1_1", "1_2_1_0_2_1_3_1_1_1",
                        "1_2_0_0_2_1_3_1_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1_1");
    }

    /**
     * Private: called only by onEventPaymentSuccess for ChargeCreateDateActivity.class. It
     * attaches the amount to both events.
     */
    private static void onEventPublishDatePaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录发布约会支付成功
        // 1_1_1_1_2_1_3_1_1_1_1
        // 1_0_1_1_2_1_3_1_1_1_1
        // 1_2_0_1_2_1_3_1_1_1_1
        // 1_2_1_0_2_1_3_1_1_1_1
        // 1_2_0_0_2_1_3_1_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_3_1_1_1_1", "1_0_1_1_2_1_3_1_1_1_1", "1_2_0_1_2_1_3_1_1_1_1", "1_2_1_0_2_1_3_1_1_1_1",
                        "1_2_0_0_2_1_3_1_1_1_1"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_3_1_1_1_1", map);
    }

    /**
     * 同意约会 相关
     */
    public static void onEventAgreeDateClick(int where_btn) {
        // Agree-to-date click. where_btn chooses a 'type' attribute shared by both events; all
        // five slots are filled.
        if (!isMatchCondition())
            return;

        // 记录同意约会点击图标（1约会列表，2消息，3个人主页）
        // 1_1_1_1_2_3_1
        Map<String, String> map = new HashMap<String, String>();
        // Only 1, 2 and 3 set a type. Any other value, such as 0, leaves the map empty, but both
        // events are still sent with no type attribute.
        if (where_btn == 1)
            map.put("type", "约会列表");
        else if (where_btn == 2)
            map.put("type", "消息");
        else if (where_btn == 3)
            map.put("type", "个人主页");

        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_3_1", "1_0_1_1_2_3_1", "1_2_0_1_2_3_1", "1_2_1_0_2_3_1", "1_2_0_0_2_3_1"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1", map);
    }

    /**
     * Free agree event. Only the two sex-1 slots (old non-VIP and new) carry ids; other users get
     * a null class id, while the fixed id below is sent for everyone.
     */
    public static void onEventAgreeDateFree() {
        if (!isMatchCondition())
            return;

        // 记录对方的约会是免费的同意约会
        // 1_*_1_1_2_3_1_1_1
        // 1_2_1_0_2_3_1_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_2_3_1_1_1", null, "1_2_1_0_2_3_1_1_1", null));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1_1_1");
    }

    /**
     * Coin shortage when agreeing. There is no fixed overall id in this flow, so the class id is
     * the only event.
     */
    public static void onEventAgreeDateGoldBlock() {
        if (!isMatchCondition())
            return;

        // 记录同意约会需要付合的金币不足
        // 1_*_1_1_2_3_2
        // 1_2_1_0_2_3_2
        String eventId = getUmengEventId(null, "1_0_1_1_2_3_2", null, "1_2_1_0_2_3_2", null);
        // Old VIP users of sex 1 and users whose sex is not 1 get null from getUmengEventId, and
        // this check sends nothing for them.
        if (eventId != null)
            MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
    }

    /**
     * Payment-method step when agreeing. As above, the null check limits sending to old non-VIP
     * and new users of sex 1.
     */
    public static void onEventAgreeDatePaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录同意约会支付选择支付方式
        // 1_*_1_1_2_3_2_1
        // 1_2_1_0_2_3_2_1
        String eventId = getUmengEventId(null, "1_0_1_1_2_3_2_1", null, "1_2_1_0_2_3_2_1", null);
        if (eventId != null)
            MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
    }

    /**
     * Private: called only by onEventPaymentSubmit when returnClassAfterPay is
     * ReplyListActivity.class. It sends at most one event.
     */
    private static void onEventAgreeDatePaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 记录同意约会提交支付按钮
        // 1_*_1_1_2_3_2_1_1
        // 1_2_1_0_2_3_2_1_1
        String eventId = getUmengEventId(null, "1_0_1_1_2_3_2_1_1", null, "1_2_1_0_2_3_2_1_1", null);
        if (eventId != null)
            MobclickAgent.onEvent(MyApplication.getInstance(), eventId);
    }

    /**
     * Private: called only by onEventPaymentSuccess for ReplyListActivity.class. The map is built
     * even when the id later turns out null and nothing is sent.
     */
    private static void onEventAgreeDatePaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录同意约会支付成功
        // 1_*_1_1_2_3_2_1_1_1
        // 1_2_1_0_2_3_2_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        String eventId = getUmengEventId(null, "1_0_1_1_2_3_2_1_1_1", null, "1_2_1_0_2_3_2_1_1_1", null);
        // Skipping on null means old VIP users of sex 1 and users of other sexes report no amount
        // in this flow.
        if (eventId != null)
            MobclickAgent.onEvent(MyApplication.getInstance(), eventId, map);
    }

    /**
     * Agree success. All five slots are filled, so every class sends an id, and the fixed id
     * follows.
     */
    public static void onEventAgreeDateSuccess() {
        if (!isMatchCondition())
            return;

        // 同意约会成功
        // 1_1_1_1_2_3_1_1
        // 1_0_1_1_2_3_1_1
        // 1_0_0_1_2_3_1_1
        // 1_2_1_0_2_3_1_1
        // 1_2_0_0_2_3_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_3_1_1", "1_0_1_1_2_3_1_1", "1_0_0_1_2_3_1_1", "1_2_1_0_2_3_1_1", "1_2_0_0_2_3_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_3_1_1");
    }

    /**
     * Both sides agreed to meet. Its ids follow the same slot layout as onEventAgreeDateSuccess,
     * and a fixed id is added.
     */
    public static void onEventHaveMeet() {
        if (!isMatchCondition())
            return;

        // 记录双方约定见面
        // 1_1_1_1_2_4
        // 1_0_1_1_2_4
        // 1_0_0_1_2_4
        // 1_2_1_0_2_4
        // 1_2_0_0_2_4
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_4", "1_0_1_1_2_4", "1_0_0_1_2_4", "1_2_1_0_2_4", "1_2_0_0_2_4"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_4");
    }

    /**
     * Finished date. Same slot layout as onEventHaveMeet, under the '2_5' ids.
     */
    public static void onEventFinishMeet() {
        if (!isMatchCondition())
            return;

        // 记录完成约会
        // 1_1_1_1_2_5
        // 1_0_1_1_2_5
        // 1_0_0_1_2_5
        // 1_2_1_0_2_5
        // 1_2_0_0_2_5
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_5", "1_0_1_1_2_5", "1_0_0_1_2_5", "1_2_1_0_2_5", "1_2_0_0_2_5"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_5");
    }

    /**
     * 回复约会 相关
     */
    public static void onEventSeeDate() {
        // Viewing someone else's date. All five slots are filled, and the fixed id follows.
        if (!isMatchCondition())
            return;

        // 记录查看别人的约会
        // 1_1_1_1_2_2_1
        // 1_0_1_1_2_2_1
        // 1_2_0_1_2_2_1
        // 1_2_1_0_2_2_1
        // 1_2_0_0_2_2_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_1", "1_0_1_1_2_2_1", "1_2_0_1_2_2_1", "1_2_1_0_2_2_1", "1_2_0_0_2_2_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_2_1");
    }

    /**
     * Reply-to-date click. where_btn chooses the 'type' attribute, and values other than 1 to 3
     * send both events with an empty map.
     */
    public static void onEventReplyDate(int where_btn) {
        if (!isMatchCondition())
            return;

        // 记录回复约会点击图标（1新鲜感，2消息，3约会详情）
        // 1_1_1_1_2_2_2
        Map<String, String> map = new HashMap<String, String>();
        if (where_btn == 1)
            map.put("type", "新鲜感");
        else if (where_btn == 2)
            map.put("type", "消息");
        else if (where_btn == 3)
            map.put("type", "约会详情");

        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2", "1_0_1_1_2_2_2", "1_2_0_1_2_2_2", "1_2_1_0_2_2_2", "1_2_0_0_2_2_2"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_2_2", map);
    }

    /**
     * The reply-date flow's fixed ids use the '1_2_2_3' prefix, unlike the '1_2_2_2' prefix in the
     * greeting and publish flows, so its totals are counted under separate ids.
     */
    public static void onEventReplyDateAddGiftClick() {
        if (!isMatchCondition())
            return;

        // 记录回复约会点击加号
        // 1_1_1_1_2_2_3
        // 1_0_1_1_2_2_3
        // 1_2_0_1_2_2_3
        // 1_2_1_0_2_2_3
        // 1_2_0_0_2_2_3
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3", "1_0_1_1_2_2_3", "1_2_0_1_2_2_3", "1_2_1_0_2_2_3", "1_2_0_0_2_2_3"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3");
    }

    /**
     * Records a reply gift that was sent; five slots plus the '1_2_2_3' fixed id.
     */
    public static void onEventReplyDateGiftSuccess() {
        if (!isMatchCondition())
            return;

        // 记录回复约会礼物发出去了
        // 1_1_1_1_2_2_3_2
        // 1_0_1_1_2_2_3_2
        // 1_2_0_1_2_2_3_2
        // 1_2_1_0_2_2_3_2
        // 1_2_0_0_2_2_3_2
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3_2", "1_0_1_1_2_2_3_2", "1_2_0_1_2_2_3_2", "1_2_1_0_2_2_3_2", "1_2_0_0_2_2_3_2"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_2");
    }

    /**
     * Coin shortage on a reply gift. Its ids sit under '2_2_3_1', and the payment-method, submit
     * and success steps below extend them.
     */
    public static void onEventReplyDateGiftGoldBlock() {
        if (!isMatchCondition())
            return;

        // 回复约会礼物金币不够
        // 1_1_1_1_2_2_3_1
        // 1_0_1_1_2_2_3_1
        // 1_2_0_1_2_2_3_1
        // 1_2_1_0_2_2_3_1
        // 1_2_0_0_2_2_3_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3_1", "1_0_1_1_2_2_3_1", "1_2_0_1_2_2_3_1", "1_2_1_0_2_2_3_1", "1_2_0_0_2_2_3_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1");
    }

    /**
     * Public payment-method step for reply gifts; the submit and success steps are private.
     */
    public static void onEventReplyDateGiftPaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录回复约会礼物选择支付方式
        // 1_1_1_1_2_2_3_1_1
        // 1_0_1_1_2_2_3_1_1
        // 1_2_0_1_2_2_3_1_1
        // 1_2_1_0_2_2_3_1_1
        // 1_2_0_0_2_2_3_1_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3_1_1", "1_0_1_1_2_2_3_1_1", "1_2_0_1_2_2_3_1_1", "1_2_1_0_2_2_3_1_1", "1_2_0_0_2_2_3_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1");
    }

    /**
     * Private: called only by onEventPaymentSubmit when returnClassAfterPay is
     * FreeReplyDateActivity.class.
     */
    private static void onEventReplyDateGiftPaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 记录回复约会礼物提交支付按钮
        // 1_1_1_1_2_2_3_1_1_1
        // 1_0_1_1_2_2_3_1_1_1
        // 1_2_0_1_2_2_3_1_1_1
        // 1_2_1_0_2_2_3_1_1_1
        // 1_2_0_0_2_2_3_1_1_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3_1_1_1", "1_0_1_1_2_2_3_1_1_1", "1_2_0_1_2_2_3_1_1_1", "1_2_1_0_2_2_3_1_1_1",
                        "1_2_0_0_2_2_3_1_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1_1");
    }

    /**
     * Private: called only by onEventPaymentSuccess for FreeReplyDateActivity.class. The amount is
     * attached to both events.
     */
    private static void onEventReplyDateGiftPaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录回复约会礼物支付成功
        // 1_1_1_1_2_2_3_1_1_1_1
        // 1_0_1_1_2_2_3_1_1_1_1
        // 1_2_0_1_2_2_3_1_1_1_1
        // 1_2_1_0_2_2_3_1_1_1_1
        // 1_2_0_0_2_2_3_1_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_3_1_1_1_1", "1_0_1_1_2_2_3_1_1_1_1", "1_2_0_1_2_2_3_1_1_1_1", "1_2_1_0_2_2_3_1_1_1_1",
                        "1_2_0_0_2_2_3_1_1_1_1"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_3_1_1_1_1", map);
    }

    /**
     * Records that the free reply option was shown. It is the root of the '2_2_2_3' chain used by
     * the paid reply steps below.
     */
    public static void onEventReplyDateShowFree() {
        if (!isMatchCondition())
            return;

        // 记录显示免费回复
        // 1_1_1_1_2_2_2_3
        // 1_0_1_1_2_2_2_3
        // 1_2_0_1_2_2_2_3
        // 1_2_1_0_2_2_2_3
        // 1_2_0_0_2_2_2_3
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3", "1_0_1_1_2_2_2_3", "1_2_0_1_2_2_2_3", "1_2_1_0_2_2_2_3", "1_2_0_0_2_2_2_3"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3");
    }

    /**
     * Coin shortage for a reply; five slots plus a fixed id under '1_2_2_3'.
     */
    public static void onEventReplyDateGoldBlock() {
        if (!isMatchCondition())
            return;

        // 记录回复约会回复需要付合的金币不足
        // 1_1_1_1_2_2_2_3_1
        // 1_0_1_1_2_2_2_3_1
        // 1_2_0_1_2_2_2_3_1
        // 1_2_1_0_2_2_2_3_1
        // 1_2_0_0_2_2_2_3_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3_1", "1_0_1_1_2_2_2_3_1", "1_2_0_1_2_2_2_3_1", "1_2_1_0_2_2_2_3_1", "1_2_0_0_2_2_2_3_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1");
    }

    /**
     * Public payment-method step for a reply. The submit and success steps are reached only via
     * the dispatchers.
     */
    public static void onEventReplyDatePaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录回复约会支付选择支付方式
        // 1_1_1_1_2_2_2_3_1_1
        // 1_0_1_1_2_2_2_3_1_1
        // 1_2_0_1_2_2_2_3_1_1
        // 1_2_1_0_2_2_2_3_1_1
        // 1_2_0_0_2_2_2_3_1_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3_1_1", "1_0_1_1_2_2_2_3_1_1", "1_2_0_1_2_2_2_3_1_1", "1_2_1_0_2_2_2_3_1_1",
                        "1_2_0_0_2_2_2_3_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1");
    }

    /**
     * Private: called only by onEventPaymentSubmit when returnClassAfterPay is
     * ChargeReplyDateActivity.class.
     */
    private static void onEventReplyDatePaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 记录回复约会提交支付按钮
        // 1_1_1_1_2_2_2_3_1_1_1
        // 1_0_1_1_2_2_2_3_1_1_1
        // 1_2_0_1_2_2_2_3_1_1_1
        // 1_2_1_0_2_2_2_3_1_1_1
        // 1_2_0_0_2_2_2_3_1_1_1
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3_1_1_1", "1_0_1_1_2_2_2_3_1_1_1", "1_2_0_1_2_2_2_3_1_1_1",
                        "1_2_1_0_2_2_2_3_1_1_1", "1_2_0_0_2_2_2_3_1_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1_1");
    }

    /**
     * Private: called only by onEventPaymentSuccess for ChargeReplyDateActivity.class, with money
     * passed through as Amount.
     */
    private static void onEventReplyDatePaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录回复约会支付成功
        // 1_1_1_1_2_2_2_3_1_1_1_1
        // 1_0_1_1_2_2_2_3_1_1_1_1
        // 1_2_0_1_2_2_2_3_1_1_1_1
        // 1_2_1_0_2_2_2_3_1_1_1_1
        // 1_2_0_0_2_2_2_3_1_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3_1_1_1_1", "1_0_1_1_2_2_2_3_1_1_1_1", "1_2_0_1_2_2_2_3_1_1_1_1",
                        "1_2_1_0_2_2_2_3_1_1_1_1", "1_2_0_0_2_2_2_3_1_1_1_1"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_1_1_1_1", map);
    }

    /**
     * Reply success. mode becomes a 'ReplyMode' attribute on both events.
     */
    public static void onEventReplyDateSuccess(int mode) {
        if (!isMatchCondition())
            return;

        // 记录回复约会回复成功
        // 1_1_1_1_2_2_2_3_2
        // 1_0_1_1_2_2_2_3_2
        // 1_2_0_1_2_2_2_3_2
        // 1_2_1_0_2_2_2_3_2
        // 1_2_0_0_2_2_2_3_2
        Map<String, String> map = new HashMap<String, String>();
        // Only 0, 1 and 2 set ReplyMode. Any other mode still sends both events, with an empty
        // map.
        if (mode == 0)// 免费
            map.put("ReplyMode", "Free");
        else if (mode == 1)// 金币
            map.put("ReplyMode", "Gold");
        else if (mode == 2)// 银币
            map.put("ReplyMode", "SilverCoin");

        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_2_2_3_2", "1_0_1_1_2_2_2_3_2", "1_2_0_1_2_2_2_3_2", "1_2_1_0_2_2_2_3_2", "1_2_0_0_2_2_2_3_2"),
                map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_2_2_3_2", map);
    }

    /**
     * 会话 相关
     */
    public static void onEventChatEnterSubMessage() {
        // Chat events start here. Entering the sub-message page follows the five-slot pattern plus
        // a fixed id.
        if (!isMatchCondition())
            return;

        // 进入子消息页面（测试）
        // 1_1_1_1_3_6
        // 1_0_1_1_3_6
        // 1_2_0_1_3_6
        // 1_2_1_0_3_6
        // 1_2_0_0_3_6
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_6", "1_0_1_1_3_6", "1_2_0_1_3_6", "1_2_1_0_3_6", "1_2_0_0_3_6"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_6");
    }

    /**
     * Entering a private chat; five slots plus a fixed id.
     */
    public static void onEventChatEnterPrivate() {
        if (!isMatchCondition())
            return;

        // 进入私聊的个人会话（测试）
        // 1_1_1_1_3_6_1
        // 1_0_1_1_3_6_1
        // 1_2_0_1_3_6_1
        // 1_2_1_0_3_6_1
        // 1_2_0_0_3_6_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_6_1", "1_0_1_1_3_6_1", "1_2_0_1_3_6_1", "1_2_1_0_3_6_1", "1_2_0_0_3_6_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_6_1");
    }

    /**
     * Chat-page VIP prompt. It uses the '3_3_1' chain, and the payment-method, submit and success
     * steps below extend it.
     */
    public static void onEventChatVipBlock() {
        if (!isMatchCondition())
            return;

        // 记录聊天页点击微信相关，弹出VIP选择框
        // 1_1_1_1_3_3_1
        // 1_0_1_1_3_3_1
        // 1_2_0_1_3_3_1
        // 1_2_1_0_3_3_1
        // 1_2_0_0_3_3_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_3_1", "1_0_1_1_3_3_1", "1_2_0_1_3_3_1", "1_2_1_0_3_3_1", "1_2_0_0_3_3_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1");
    }

    /**
     * Chat-page click. Only the two sex-1 slots hold ids, and the isEmpty check below skips the
     * class event when the id is null, while the fixed id is still sent.
     */
    public static void onEventChatFreeClick() {
        if (!isMatchCondition())
            return;

        // 记录聊天页点击微信
        // 1_*_1_1_3_7
        // 1_0_1_1_3_7
        if (!TextUtils.isEmpty(getUmengEventId(null, "1_0_1_1_3_7", null, "1_2_1_0_3_7", null)))
            MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_3_7", null, "1_2_1_0_3_7", null));

        // Sent for every admitted user, including those for whom no class id was sent above.
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_7");
    }

    /**
     * Chat-page payment-method step; all five slots are filled.
     */
    public static void onEventChatVipPaymentOptions() {
        if (!isMatchCondition())
            return;

        // 记录聊天页支付选择支付方式
        // 1_1_1_1_3_3_1_1
        // 1_0_1_1_3_3_1_1
        // 1_2_0_1_3_3_1_1
        // 1_2_1_0_3_3_1_1
        // 1_2_0_0_3_3_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_3_1_1", "1_0_1_1_3_3_1_1", "1_2_0_1_3_3_1_1", "1_2_1_0_3_3_1_1", "1_2_0_0_3_3_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1");
    }

    /**
     * Unlike the other flows, the chat submit step is public and is not routed through
     * onEventPaymentSubmit.
     */
    public static void onEventChatPaymentSubmit() {
        if (!isMatchCondition())
            return;

        // 聊天页提交支付按钮
        // 1_1_1_1_3_3_1_1_1
        // 1_0_1_1_3_3_1_1_1
        // 1_2_0_1_3_3_1_1_1
        // 1_2_1_0_3_3_1_1_1
        // 1_2_0_0_3_3_1_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_3_1_1_1", "1_0_1_1_3_3_1_1_1", "1_2_0_1_3_3_1_1_1", "1_2_1_0_3_3_1_1_1", "1_2_0_0_3_3_1_1_1"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1_1");
    }

    /**
     * Chat payment success. Public and called directly rather than through onEventPaymentSuccess,
     * it attaches the amount to both events.
     */
    public static void onEventChatPaymentSuccess(String money) {
        if (!isMatchCondition())
            return;

        // 记录聊天页支付成功
        // 1_1_1_1_3_3_1_1_1_1
        // 1_0_1_1_3_3_1_1_1_1
        // 1_2_0_1_3_3_1_1_1_1
        // 1_2_1_0_3_3_1_1_1_1
        // 1_2_0_0_3_3_1_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_3_1_1_1_1", "1_0_1_1_3_3_1_1_1_1", "1_2_0_1_3_3_1_1_1_1", "1_2_1_0_3_3_1_1_1_1",
                        "1_2_0_0_3_3_1_1_1_1"), map);
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_3_1_1_1_1", map);
    }

    /**
     * Bottom-navigation message click; five slots plus a fixed id.
     */
    public static void onEventNavigationMessageClick() {
        if (!isMatchCondition())
            return;

        // 首页下方导航点击消息
        // 1_1_1_1_3_8
        // 1_0_1_1_3_8
        // 1_2_0_1_3_8
        // 1_2_1_0_3_8
        // 1_2_0_0_3_8
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_3_8", "1_0_1_1_3_8", "1_2_0_1_3_8", "1_2_1_0_3_8", "1_2_0_0_3_8"));
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_3_8");
    }

    /**
     * VIP 相关
     */
    public static void onEventAllVipInterceptBlock() {
        // VIP events start here. Only the two sex-1 slots hold ids, and there is no null check, so
        // other users hand a null class id to onEvent before the fixed id.
        if (!isMatchCondition())
            return;

        // 记录全局拦截弹VIP
        // 1_*_1_1_4_1
        // 1_2_1_0_4_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_4_1", null, "1_2_1_0_4_1", null));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1");
    }

    /**
     * VIP choice page. Same two-slot layout as onEventAllVipInterceptBlock.
     */
    public static void onEventVipChoicePage() {
        if (!isMatchCondition())
            return;

        // VIP选择封面
        // 1_*_1_1_4_1_1
        // 1_2_1_0_4_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_4_1_1", null, "1_2_1_0_4_1_1", null));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1_1");

    }

    /**
     * VIP submit step. Two slots hold ids, and the fixed id covers every admitted user.
     */
    public static void onEventVipPaySubmit() {
        if (!isMatchCondition())
            return;

        // VIP提交支付按钮
        // 1_*_1_1_4_1_1_1
        // 1_2_1_0_4_1_1_1
        MobclickAgent.onEvent(MyApplication.getInstance(), getUmengEventId(null, "1_0_1_1_4_1_1_1", null, "1_2_1_0_4_1_1_1", null));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1_1_1");
    }

    /**
     * VIP payment success. The amount rides on both events through one shared map.
     */
    public static void onEventVipPaySuccess(String money) {
        if (!isMatchCondition())
            return;

        // VIP支付成功
        // 1_*_1_1_4_1_1_1_1
        // 1_2_1_0_4_1_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId(null, "1_0_1_1_4_1_1_1_1", null, "1_2_1_0_4_1_1_1_1", null), map);

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_1_1_1_1", map);
    }

    /**
     * 金币相关
     */
    public static void onEventAllCoinInterceptBlock() {
        // Coin events start here. All five slots are filled, so every class sends a class id as
        // well as the fixed id.
        if (!isMatchCondition())
            return;

        // 记录全局拦截弹金币
        // 1_1_1_1_4_2
        // 1_0_1_1_4_2
        // 1_2_0_1_4_2
        // 1_2_1_0_4_2
        // 1_2_0_0_4_2
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_4_2", "1_0_1_1_4_2", "1_2_0_1_4_2", "1_2_1_0_4_2", "1_2_0_0_4_2"));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2");
    }

    /**
     * Coin payment-method choice; five slots plus a fixed id.
     */
    public static void onEventCoinPayChoice() {
        if (!isMatchCondition())
            return;

        // 选择金币支付方式
        // 1_1_1_1_4_2_1
        // 1_0_1_1_4_2_1
        // 1_2_0_1_4_2_1
        // 1_2_1_0_4_2_1
        // 1_2_0_0_4_2_1
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_4_2_1", "1_0_1_1_4_2_1", "1_2_0_1_4_2_1", "1_2_1_0_4_2_1", "1_2_0_0_4_2_1"));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2_1");
    }

    /**
     * Coin payment submit. The amount is attached to both events as 'Amount'.
     */
    public static void onEventCoinPaySubmit(String money) {
        if (!isMatchCondition())
            return;

        // 提交金币支付
        // 1_1_1_1_4_2_1_1_1
        // 1_0_1_1_4_2_1_1_1
        // 1_2_0_1_4_2_1_1_1
        // 1_2_1_0_4_2_1_1_1
        // 1_2_0_0_4_2_1_1_1
        Map<String, String> map = new HashMap<String, String>();
        map.put("Amount", money);
        MobclickAgent.onEvent(
                MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_4_2_1_1_1", "1_0_1_1_4_2_1_1_1", "1_2_0_1_4_2_1_1_1", "1_2_1_0_4_2_1_1_1",
                        "1_2_0_0_4_2_1_1_1"), map);

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_4_2_1_1_1", map);
    }

    /**
     * 单个约会相关
     */
    public static void onEventMissDate() {
        // Single fixed id with no class split; it uses the reply-date '1_2_2_3' prefix.
        if (!isMatchCondition())
            return;

        // 记录挽回约会
        // 1_2_2_3_2_6
        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_3_2_6");
    }

    /**
     * 邀约相关
     */
    public static void onEventInviteDate() {
        // Invitation that published a date with a chosen type. It uses the '2_1_4_2' ids under the
        // publish branch, with five slots plus a fixed id.
        if (!isMatchCondition())
            return;

        // 发布约会（邀约时的主动邀约，选了约会类型）
        // 1_1_1_1_2_1_4_2
        // 1_0_1_1_2_1_4_2
        // 1_2_0_1_2_1_4_2
        // 1_2_1_0_2_1_4_2
        // 1_2_0_0_2_1_4_2
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_4_2", "1_0_1_1_2_1_4_2", "1_2_0_1_2_1_4_2", "1_2_1_0_2_1_4_2", "1_2_0_0_2_1_4_2"));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_4_2");
    }

    /**
     * 邀约相关
     */
    public static void onEventInviteTheme() {
        // Theme invitation published from the one-tap page; five slots plus a fixed id under
        // '2_1_4_3'.
        if (!isMatchCondition())
            return;

        // 主题一键邀约页主动邀约点免费约按钮发布主题邀约
        // 1_1_1_1_2_1_4_3
        // 1_0_1_1_2_1_4_3
        // 1_2_0_1_2_1_4_3
        // 1_2_1_0_2_1_4_3
        // 1_2_0_0_2_1_4_3
        MobclickAgent.onEvent(MyApplication.getInstance(),
                getUmengEventId("1_1_1_1_2_1_4_3", "1_0_1_1_2_1_4_3", "1_2_0_1_2_1_4_3", "1_2_1_0_2_1_4_3", "1_2_0_0_2_1_4_3"));

        MobclickAgent.onEvent(MyApplication.getInstance(), "1_2_2_2_2_1_4_3");
    }

    /**
     * 支付相关
     */
    public static void onEventPaymentSubmit() {
        // Routes the submit event by the activity recorded in MyApplication.returnClassAfterPay.
        // With none recorded, nothing is sent. The city filter is applied inside whichever private
        // method is chosen, not here.
        if (MyApplication.returnClassAfterPay == null)
            return;

        // Compares Class objects by identity, so only these five exact classes match. Any other
        // class, including a subclass of one of them, sends nothing, and at most one branch runs
        // per call.
        if (MyApplication.returnClassAfterPay == ChargeCreateDateActivity.class)// 发布约会
            onEventPublishDatePaymentSubmit();
        else if (MyApplication.returnClassAfterPay == ReplyListActivity.class)// 同意约会
            onEventAgreeDatePaymentSubmit();
        else if (MyApplication.returnClassAfterPay == FreeReplyDateActivity.class)// 回复约会礼物
            onEventReplyDateGiftPaymentSubmit();
        else if (MyApplication.returnClassAfterPay == ChargeReplyDateActivity.class)// 回复约会
            onEventReplyDatePaymentSubmit();
        else if (MyApplication.returnClassAfterPay == ChatFragmentActivity.class)// 打招呼送礼物
            onEventSayHelloGiftPaymentSubmit();
    }

    /**
     * Success counterpart of onEventPaymentSubmit. It uses the same five-way routing on
     * returnClassAfterPay and hands money unchanged to the chosen private method.
     */
    public static void onEventPaymentSuccess(String money) {
        if (MyApplication.returnClassAfterPay == null)
            return;

        // Same order and classes as the submit dispatcher, so a flow's submit and success events
        // are both routed by the same stored return class.
        if (MyApplication.returnClassAfterPay == ChargeCreateDateActivity.class)// 发布约会
            onEventPublishDatePaymentSuccess(money);
        else if (MyApplication.returnClassAfterPay == ReplyListActivity.class)// 同意约会
            onEventAgreeDatePaymentSuccess(money);
        else if (MyApplication.returnClassAfterPay == FreeReplyDateActivity.class)// 回复约会礼物
            onEventReplyDateGiftPaymentSuccess(money);
        else if (MyApplication.returnClassAfterPay == ChargeReplyDateActivity.class)// 回复约会
            onEventReplyDatePaymentSuccess(money);
        else if (MyApplication.returnClassAfterPay == ChatFragmentActivity.class)// 打招呼送礼物
            onEventSayHelloGiftPaymentSuccess(money);
    }
}
