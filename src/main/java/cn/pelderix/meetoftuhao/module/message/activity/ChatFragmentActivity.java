/*
 * Runs a one-to-one chat screen: it hosts an IConversationFragment for the message list and input,
 * and chooses which bottom panel sits in place of or beside the input, such as a VIP prompt, gift
 * offer, quick reply, option group, date reply or free-chat offer. The inputs are the shared
 * relation map from MessageUtil and a cached MessageExtra for the target user. setTitle reads the
 * target from the intent, setBottom shows a default panel, and the fragment is attached. notice()
 * then posts handler case 11, which reads the cached extra and passes a state number to
 * updateButtomUI. Server replies arrive in successHC by event number, update the relation map and
 * call updateButtomUI or notice again. Gifts, presents, voice calls and date replies use the same
 * callback paths.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.custom.NotifyMessage;
import cn.pelderix.meetoftuhao.db.UserInfoTable;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.interfacemanager.NotifyMessageManager;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.MsgGiftHLAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.MsgOptionAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter2;
import cn.pelderix.meetoftuhao.module.message.fragment.IConversationFragment;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;
import cn.pelderix.meetoftuhao.module.message.util.FreeToChatUtil;
import cn.pelderix.meetoftuhao.module.message.util.GetUserInfoModel;
import cn.pelderix.meetoftuhao.module.message.util.SpecialMessageUtil;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;
import frame.listener.ClickThrottleListener;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragmentActivity extends BaseActivity implements View.OnClickListener, NotifyMessage, ViewStub.OnInflateListener, AdapterView.OnItemClickListener, IConversationFragment.InflateComplete {

    private TextView name;
    private LinearLayout backLy;
    /**
     * Set only by setTitle from the intent's "targetId" query parameter. Many SpHelper keys end
     * with it, and notice() drops keys that do not end with it. Several requests parse it as a
     * long, so those paths need a numeric id.
     */
    public String targetId;
    private String title;

    /**
     * State codes for updateButtomUI. updateCommonButtomUI, updateDateButtomUI and
     * updateSayHelloButtomUI switch on the literal numbers 0 to 10, not on these fields, so a
     * changed value here must also be changed in those case labels.
     */
    private int DEFAULT_NO_CHAT_STATE = 0;
    private int ACTIVE_YES_CHAT_STATE = 1;
    private int NO_CHAT_TO_GIFT_PROMT_STATE = 2;
    private int NO_CHAT_TO_VIP_STATE = 3;
    private int NO_CHAT_TO_QUICK_REPLAY_STATE = 4;
    private int NO_CHAT_TO_OPTION_GROUP = 5;
    private int NO_CHAT_TO_ACCEPT_GIFT = 6;
    private int FREE_CHAT_STATE = 7;
    private int NO_CHAT_TO_REPLY_DATE = 8;
    private int NO_CHAT_TO_AGREE_DATE = 9;
    private int NO_CHAT_TO_TEMP_STATE = 10;

    /**
     * Shown only in state 0, where it covers the input area; every other state hides it.
     */
    private RelativeLayout buttomCoverRl;
    private LinearLayout openVipLy;//开通VIP提示发送消息弹框

    private LinearLayout addReplyPromtLL;//发起应约
    private TextView addReplyPromtTx;
    private LinearLayout agreeDatePromtLy;//同意应约
    private TextView agreeDataPromtTx;
    private LinearLayout freeChatLy;//免费开聊
    private TextView freeChatPromtTx;
    private ViewStub acceptGiftVs;//接受礼物
    private TextView openVipTx;
    private ViewStub giftViewStub;//推荐礼物
    private ViewStub optionGroupVs;//Option组件
    private LinearLayout giftPromtLy;
    private TextView giftPromtTx;
    private RelativeLayout quickReplyRl;
    private TextView quickReplayContentTx;

    private ImageView moreImg;
    /**
     * When false, onResume skips its own notice call. onCreate and onNewIntent set it false while
     * the event 100 relation request runs, because that request's success calls notice itself.
     * onPause sets it back to true.
     */
    private boolean noticeTag = true;

    /**
     * Created once and reused when onNewIntent switches to another target;
     * initConversationFragment clears its adapter before reuse.
     */
    private IConversationFragment fragment = null;
    /**
     * Set in onInflate. A ViewStub can be inflated only once, so these flags decide between
     * calling inflate() and changing visibility on a panel that already exists.
     */
    private boolean isOptionVSInflate = false;
    private boolean isGiftVSInflate = false;
    private boolean isAcceptGiftVSInflate = false;

    /**
     * Created on first use in handler case 11 and reused afterwards; it is looked up with the
     * string held in key.
     */
    private DataCache<MessageExtra> cache;
    /**
     * A working copy, reloaded from MessageUtil.getRelationMap before each group of reads, so it
     * may be stale between calls.
     */
    private ConcurrentHashMap<String, Object> relationMap;

    /**
     * Set only in handler case 11 from the cache. Handler case 10, events 204, 401 and 402, and
     * the date and option click paths read it without a null check, so they expect case 11 to have
     * run first.
     */
    private MessageExtra messageExtra;

    private Button acceptCancleBtn;
    private Button acceptConfirmBtn;
    private SimpleDraweeView acceptGiftImg;
    private TextView acceptGiftCoinTx;
    private TextView acceptGiftNameTx;
    private TextView acceptGiftDescTx;
    private RelativeLayout acceptGiftMainRl;

    private Button cancleBtn;
    private Button giveBtn;
    private TextView rechargeTx;
    private TextView balanceTx;
    private HorizontalListView giftsHlv;
    /**
     * Holds one of the two currency labels written by handler case 12. The give-button click
     * compares it with the coin label to choose money_type 1 or 0 and to pick the analytics event.
     */
    String moneyType = "";
    /**
     * The gift currently in play. It is set by event 201 (first recommended gift), handler case 12
     * (selected gift), event 204 and initAcceptGift (received gift); event 203 overwrites its id
     * with the server's gift_id.
     */
    private Goods gift;
    private MsgGiftHLAdapter mGiftAdapter;
    /**
     * True when handler case 12 found the balance covers the gift price. The give button buys when
     * true and opens recharge when false.
     */
    private boolean canGive;

    /**
     * The selected present in the popup. It is reset to the first item whenever the popup is
     * shown, and set to null when event 502 fails.
     */
    private Present present;
    private PopupWindow presentPopup;
    private PresentAdapter2 presentAdapter;
    /**
     * Zero means the popup height has not been measured yet; showPresentWindow fills it once.
     */
    private int windowOffY;
    private RongExtension rongExtension;
    private TextView helloContentTx;
    private LinearLayoutForListView optionLyForLv;
    private LinearLayout tempPromtLy;
    private TextView tempPromtTx;

    private ImageView closeIv;
    private LinearLayout tipsLl;
    private RelativeLayout optionGroupRl;
    private RelativeLayout dateButtomRl;
    private RelativeLayout sayHelloButtomRl;
    private RelativeLayout commonButtomRl;

    /**
     * Filled by event 101. The quick-reply click sends its content and extra, so that click
     * expects event 101 to have succeeded.
     */
    private Greet greet;

    /**
     * True only for contact_state "2" (see judgeContactPerson).
     */
    private boolean isContactPerson;
    /**
     * Set by handler case 3 when it had to request the relation. Event 200 then shows the VIP
     * prompt only once and clears it, so the theme flow's UI waits for the server.
     */
    private boolean isrequestContact;
    /**
     * The DataCache key most recently passed through notice(). It is removed on event 202 success
     * and after a type-2 reply, so the next case 11 finds no extra.
     */
    private String key;

    /**
     * Set by the free-chat click and cleared on the next successful event 200. The local count of
     * free chats used today therefore rises once per successful free-chat request.
     */
    private boolean openFreeChat;//是否发起了免费开聊请求

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgentUtil.onEventChatEnterPrivate();
        setContentView(R.layout.activity_test2_fragment);

        // findView must run before setTitle, which writes name, moreImg and tipsLl. setTitle sets
        // targetId, which setBottom, isRequestContact and the fragment URI all read.
        findView();
        setTitle();
        setBottom();

        // Live users are skipped, as in requestContact. The -1 contact type with event 100 only
        // reads the relation; its success stores it and calls notice.
        if (isRequestContact() && !BaseManager.getInstance().isLiveUser(targetId)) {
            noticeTag = false;
            showMyProgressDialog(null);
            requestContact(-1, 100, null, false);
        }

        // Attached after setTitle because the fragment URI is built from targetId and the name
        // view's text.
        initConversationFragment();

        seeMail();
    }

    /**
     * Handles the first view of a special incoming message: it marks the conversation's non-admin
     * mail read, sends a seen event for analytics, and stores a seen flag so later opens do
     * nothing.
     */
    private void seeMail() {

        // System targets are excluded from the chat-opened event.
        if (!FreeToChatUtil.targetIsSystem(targetId)) AnalyticsTracker.onChatOpened();


        // Two-level lookup: SpHelper maps this per-user, per-target key to a string, and that
        // string is the DataCache key of the MessageExtra.
        String cacheKey = "jm_message_extra_cache_" + MyApplication.getCurrentUserId() + targetId;
        DataCache<MessageExtra> cache = new DataCache<MessageExtra>();
        String key = SpHelper.getString(cacheKey);
        MessageExtra messageExtra = cache.get(key);

        // The seen flag makes this run once per cached extra; a missing extra means no special
        // message is pending.
        if (messageExtra == null || messageExtra.isSeeMail()) return;

        if (TextUtils.equals(messageExtra.getExtraType(),"sayhello")
                || TextUtils.equals(messageExtra.getExtraType(), "invitedate")
                || TextUtils.equals(messageExtra.getExtraType(), "invitetheme")
                || TextUtils.equals(messageExtra.getExtraType(), "hello_gift")) {

            MessageUtil.setNonAdminMailRead(targetId);

            // getIsrbt 1 and 2 pick different analytics events; "invitetheme" and "hello_gift" are
            // only marked read, with no seen event.
            if (TextUtils.equals(messageExtra.getExtraType(),"sayhello")) {
                if (messageExtra.getIsrbt() == 1) AnalyticsTracker.onRobotHelloMailSeen();
                else if (messageExtra.getIsrbt() == 2) AnalyticsTracker.onRealUserMailSeen();
            } else if (TextUtils.equals(messageExtra.getExtraType(), "invitedate")) {
                if (messageExtra.getIsrbt() == 1) AnalyticsTracker.onRobotDateMailSeen();
                else if (messageExtra.getIsrbt() == 2) AnalyticsTracker.onRealUserMailSeen();
            }

            // Written back under the same DataCache key so the next call returns at the seen
            // check.
            messageExtra.setSeeMail(true);
            DataCache.put(key, messageExtra);
        }
    }

    /**
     * Decides whether a contact person may go straight to the input for the cached extra type.
     * With me null the result is true. With a non-null extra it is false for "hello_gift",
     * "invitedate", "addreply", "invitetheme" and "response_invitetheme", and true for any other
     * type such as "sayhello", "replayhello" or "agreereply". The type comes in as a separate
     * argument; case 11 passes me.getExtraType().
     */
    protected boolean goChat(MessageExtra me, String extra) {
        //消息属性为空时可以聊天
        boolean _goChat = me == null || !TextUtils.equals(extra, "hello_gift");

        if (me != null && TextUtils.equals(extra, "invitedate"))
            _goChat = false;
        if (me != null && TextUtils.equals(extra, "addreply"))
            _goChat = false;
        if (me != null && TextUtils.equals(extra, "invitetheme"))
            _goChat = false;
        if (me != null && TextUtils.equals(extra, "response_invitetheme"))
            _goChat = false;

        return _goChat;
    }

    /**
     * Builds the conversation URI and swaps the fragment into R.id.conversation_layout. The
     * conversation type is the last path segment of the intent data in upper case, so
     * ".../conversation/private" gives PRIVATE. With no intent data it defaults to PRIVATE, and a
     * segment that is not a type name makes valueOf throw IllegalArgumentException.
     */
    private void initConversationFragment() {
        // Made once. setInflateComplete makes initConversationView run after the fragment's own
        // views, such as rc_extension, exist.
        if (fragment == null) {
            fragment = new IConversationFragment();
            fragment.setInflateComplete(this);
        }

        /**
         * 当前会话的类型
         */
        Conversation.ConversationType conversationType = getIntent().getData() != null
                ? Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US))
                : Conversation.ConversationType.PRIVATE;

        // On reuse after onNewIntent the adapter still holds the previous target's messages;
        // clearing it keeps them off screen until the new URI loads.
        if (fragment.getMessageAdapter() != null) {
            fragment.getMessageAdapter().clear();
            fragment.getMessageAdapter().notifyDataSetChanged();
        }

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(conversationType.getName()
                .toLowerCase()).appendQueryParameter("targetId", targetId).appendQueryParameter("title",name.
                        getText().toString()).build();

        fragment.setUri(uri);
        // replace, not add, so repeated calls leave a single fragment in the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_layout, fragment);
        transaction.commit();
    }

    /**
     * Asks for server time (event 204) so a received gift's end timestamp is compared against
     * server time, not the device clock.
     */
    protected void requestTimngTime() {
        showMyProgressDialog(null);
        YhHttpInterface.getTimingTime().send(getThis(), 204);
    }

    @Override protected void onResume() {
        super.onResume();

        // Registers this screen for incoming notices; onPause clears it, so only a chat in the
        // foreground receives them.
        NotifyMessageManager.getInstance().setNotifyMessage(this);

        com.umeng.analytics.MobclickAgent.onResume(this);
        com.umeng.analytics.MobclickAgent.onEvent(this,"xiaoxi_01");

        Logger.error("xxx","chat  onresume   " + targetId);
        // The balance views exist only after the gift stub is inflated; handler case 12 recomputes
        // the balance text and the give/charge button.
        if (isGiftVSInflate) {
            Logger.error("xxx","notifyBalance");
            notifyBalance();
        }
        // Re-evaluates the bottom panel with the stored extra key unless event 100 is pending and
        // will do it.
        if (noticeTag) {
            String cacheDate = SpHelper.getString("jm_message_extra_cache_" + MyApplication.getCurrentUserId() + targetId);
            notice(cacheDate);
        }

        // Covers returning from the VIP page after an upgrade: the prompt is still visible but the
        // user now has privilege VIP, so the relation is set to "1" locally, requested with
        // caching, and the input is unlocked.
        if (openVipLy.getVisibility() == View.VISIBLE && MyApplication.isPrivilegeVip()) {
            //请求获取关系
            requestContact(1, 200, null, true);
            MessageUtil.updateRelationMap(targetId, "1", null, null, null, null, null, null, null);
            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
        }

        // Retries an answer send or relation request that failed earlier, then lets
        // SpecialMessageUtil process this target.
        queryQAMessage();

        SpecialMessageUtil.handleSpecialMessage(targetId);
    }

    /**
     * Stored failures use pipe-separated fields. A QA record is "content|extra|type|messageId",
     * written by the send callbacks; a relation record is "contactType|tag", written by
     * requestContact. Each is retried here and cleared by its own success path.
     */
    @Override public void queryQAMessage() {
        String qaString = SpHelper.getString("jm_QA_error_content" + MyApplication.user.getUserId() + targetId);
        if (!TextUtils.isEmpty(qaString)) {
            String[] qaStringArr = qaString.split("\\|");
            resendQAMessage(qaStringArr[0], qaStringArr[1], qaStringArr[2], qaStringArr[3]);
        }

        String requestPara = SpHelper.getString("jm_request_contact_param" + MyApplication.user.getUserId() + targetId);

        if (!TextUtils.isEmpty(requestPara)) {
            String[] param = requestPara.split("\\|");
            // Retried as event 300, whose success clears the record and whose empty result is not
            // passed on to the base class (nullResultHC).
            requestContactAgain(param[0], param[1], 300);
        }
    }

    /**
     * Deletes the failed local message by id, skipping deletion when the stored id is not a
     * number, then sends the text again. On success the record is cleared. On failure it is
     * rewritten with the new message id, so the next resume deletes that copy instead.
     */
    private void resendQAMessage(final String content, final String extra, final String type, final String messageIdString) {
        try {
            int messageId = Integer.parseInt(messageIdString);
            RongIM.getInstance().deleteMessages(new int[]{messageId}, null);
        } catch (NumberFormatException e) {
        }
        TextMessage textMessage = TextMessage.obtain(content);
        if (!TextUtils.isEmpty(extra)) textMessage.setExtra(extra);
        RongIM.getInstance()
                .sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override public void onSuccess(Integer integer) {
                        Logger.error("xxx", "QA回复成功");
                        SpHelper.putString("jm_QA_error_content" + MyApplication.user.getUserId() + targetId, null);
                    }

                    @Override public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Logger.error("xxx", "QA回复失败");
                        SpHelper.putString("jm_QA_error_content" + MyApplication.user.getUserId() + targetId, content + "|" + extra + "|" + type + "|" + integer);
                    }
                }, null);
    }

    /**
     * A non-numeric stored contact type drops the retry without a request.
     */
    private void requestContactAgain(final String relationString, final String extraString, final int event) {
        try {
            int relation = Integer.parseInt(relationString);
            YhHttpInterface.getGuanxi(targetId, relation, extraString).send(this, event);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Event 300 is a background retry from onResume, so an empty result skips the base handling;
     * all other events get it.
     */
    @Override public void nullResultHC(int event) {
        if (event == 300) return;
        super.nullResultHC(event);
    }

    /**
     * Sent through the handler so the balance UI is redrawn on the main thread in handler case 12,
     * using the current gift.
     */
    private void notifyBalance() {
        handler.obtainMessage(12, gift).sendToTarget();
    }

    /**
     * With intent data, title and targetId come from its query parameters, and the title is stored
     * under "ChatFragmentTitle". Without data only the stored title is restored and targetId keeps
     * its earlier value. It also runs from initConversationView after the fragment inflates.
     */
    private void setTitle() {
        title = "";
        if (getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
            targetId = getIntent().getData().getQueryParameter("targetId");
            MyApplication.curPrivateUserId = targetId;
            name.setText(title);
            SpHelper.putString("ChatFragmentTitle", title);
        } else {
            title = SpHelper.getString("ChatFragmentTitle");
            if (title == null) title = "";
        }

        //可开启免费聊天时显示更多按钮,提示只显示一次
        if (FreeToChatUtil.canOpenFreeChat(targetId)) {
            moreImg.setVisibility(View.VISIBLE);
            // The "showConversationTips" flag defaults to true and is set false on first display,
            // so the tips row shows once per install across all chats.
            if (SpHelper.getBoolean("showConversationTips",true)) {
                SpHelper.putBoolean("showConversationTips",false);
                tipsLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Default panel before the relation is known: input for system targets and privilege VIPs,
     * otherwise the VIP prompt with the place text. That prompt may still become the free-chat
     * input inside updateButtomUI.
     */
    private void setBottom() {
        if (FreeToChatUtil.targetIsSystem(targetId) || MyApplication.isPrivilegeVip()) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);//vip或系统聊天显示会话窗口
        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
    }

    /**
     * Same path as onCreate without findView or seeMail. setIntent comes first so setTitle reads
     * the new target from getIntent().
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        setTitle();
        if (isRequestContact() && !BaseManager.getInstance().isLiveUser(targetId)) {
            noticeTag = false;
            showMyProgressDialog(null);
            requestContact(-1, 100, null, false);
        }
        initConversationFragment();
    }

    /**
     * Decides whether to fetch the relation from the server. First visit: no stored time, so the
     * current start-up time is stored and the result is true. Same day: false. A positive
     * comparison leaves the date check false as well. The relation map then overrides this: a
     * missing map or a contact_state other than "2" forces true. So the date check only matters
     * once chat is unlocked with state "2".
     */
    private boolean isRequestContact() {
        String milles_yesterday = SpHelper.getString("last_time_start_up" + MyApplication.getCurrentUserId() + targetId);
        String milles_today = SpHelper.getString("this_time_start_up");
        boolean request = false;

        if (TextUtils.isEmpty(milles_yesterday)) {
            request = true;
            SpHelper.putString("last_time_start_up" + MyApplication.getCurrentUserId() + targetId, milles_today);
        } else {
            // Both strings must hold numbers here; the global "this_time_start_up" value is
            // written outside this class.
            long milles_sub = Long.parseLong(milles_yesterday);
            long milles_sub_2 = Long.parseLong(milles_today);

            // compareDate 0 means the same day, so no fetch. Negative means the last fetch was on
            // an earlier day, so fetch and store today. A positive result leaves request false.
            int compre = Tool.compareDate(new Date(milles_sub), new Date(milles_sub_2));

            if (compre == 0) request = false;//相同日期的不发
            else if (compre < 0) {//上次早于本次
                request = true;
                SpHelper.putString("last_time_start_up" + MyApplication.getCurrentUserId() + targetId, milles_today);
            }
        }

        // relation为空时，无论如何都获取关系
        ConcurrentHashMap<String, Object> relationMap = MessageUtil.getRelationMap(targetId);
        if (relationMap != null) {
            // Only "2" counts as unlocked here, so state "1" still refetches on every open.
            boolean chatUnlocked = TextUtils.equals("2",(String) relationMap.get("contact_state"));

            if (!chatUnlocked) {
                request = true;
            }
        } else request = true;

        return request;
    }

    /**
     * Central dispatcher for the bottom area. It hides the input first; only state 1 shows it
     * again. States 0 and 3 become 1, with a limit dialog, when FreeToChatUtil allows the free
     * input box. States 2, 4, 5 and 6 use the say-hello container, 8 and 9 the date container, and
     * 0, 1, 3, 7 and 10 the common one. Calls can nest: state 3 goes through judgeOpenVipShow and
     * state 2 through chatOrWait, which call back here.
     */
    private void updateButtomUI(int conversationState, String promptText) {
        if (rongExtension != null) rongExtension.setVisibility(View.INVISIBLE);
        if ((conversationState == DEFAULT_NO_CHAT_STATE || conversationState == NO_CHAT_TO_VIP_STATE) && FreeToChatUtil.canOpenFreeChatInputBox(targetId)) {

            FreeToChatUtil.showFreeLimitPromptDialog(this);
            conversationState = ACTIVE_YES_CHAT_STATE;
        }

        updateButtomUIText(conversationState, promptText);
        if (conversationState == NO_CHAT_TO_GIFT_PROMT_STATE || conversationState == NO_CHAT_TO_QUICK_REPLAY_STATE || conversationState == NO_CHAT_TO_OPTION_GROUP || conversationState == NO_CHAT_TO_ACCEPT_GIFT) {
            commonButtomRl.setVisibility(View.GONE);
            dateButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.VISIBLE);
            updateSayHelloButtomUI(conversationState);
        } else if (conversationState == NO_CHAT_TO_REPLY_DATE || conversationState == NO_CHAT_TO_AGREE_DATE) {
            commonButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.GONE);
            dateButtomRl.setVisibility(View.VISIBLE);
            updateDateButtomUI(conversationState);
        } else {
            dateButtomRl.setVisibility(View.GONE);
            sayHelloButtomRl.setVisibility(View.GONE);
            commonButtomRl.setVisibility(View.VISIBLE);
            updateCommonButtomUI(conversationState);
        }
    }

    /**
     * Text changes only for states 2, 3, 8, 9 and 10 and only when non-empty; otherwise the views
     * keep the text from an earlier call.
     */
    private void updateButtomUIText(int conversationState, String promptText) {
        if (!TextUtils.isEmpty(promptText)) {
            if (conversationState == NO_CHAT_TO_GIFT_PROMT_STATE) giftPromtTx.setText(promptText);
            else if (conversationState == NO_CHAT_TO_VIP_STATE) openVipTx.setText(promptText);
            else if (conversationState == NO_CHAT_TO_REPLY_DATE) addReplyPromtTx.setText(promptText);
            else if (conversationState == NO_CHAT_TO_AGREE_DATE) agreeDataPromtTx.setText(promptText);
            else if (conversationState == NO_CHAT_TO_TEMP_STATE) tempPromtTx.setText(promptText);
        }
    }

    private void updateCommonButtomUI(int conversationState) {
        switch (conversationState) {
            // State 0 shows the cover; updateButtomUI already hid the input, so nothing can be
            // typed.
            case 0:
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);
                buttomCoverRl.setVisibility(View.VISIBLE);
                break;
            // The only state that shows the input again. After inflation, ViewStub.setVisibility
            // forwards to the inflated view, so hiding through the stub fields works.
            case 1:
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);
                if (isAcceptGiftVSInflate) acceptGiftVs.setVisibility(View.GONE);
                if (isGiftVSInflate) giftViewStub.setVisibility(View.GONE);
                if (rongExtension != null) rongExtension.setVisibility(View.VISIBLE);
                break;

            // openVipLy is neither shown nor hidden here; judgeOpenVipShow decides, and it may
            // re-enter updateButtomUI with state 1 or 7.
            case 3://Vip option
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                tempPromtLy.setVisibility(View.GONE);

                // 根据今日免费聊天次数决定显示内容
                judgeOpenVipShow();

                if (isGiftVSInflate) {
                    Logger.error("xxx","隐藏推荐礼物UIxxx");
                    giftViewStub.setVisibility(View.GONE);
                }
                break;
            case 7:
                buttomCoverRl.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);

                freeChatLy.setVisibility(View.VISIBLE);
                tempPromtLy.setVisibility(View.GONE);

                // The offer shows limit minus used, so a limit of 3 with 1 used shows 2.
                freeChatPromtTx.setText("您今天还有" + (MyApplication.dataConfig.getFreeToChatLimitToday() - MyApplication.dataConfig.getFreeToChatNumToday()) + "次免费聊天机会，立刻开启聊天");

                break;

            // Shows the "want to go" prompt for a theme invitation; its click sends a reply that
            // comes back as handler case 3.
            case 10:
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                buttomCoverRl.setVisibility(View.GONE);

                tempPromtLy.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 8 offers to reply to a date and 9 to agree to one; each hides the other.
     */
    private void updateDateButtomUI(int conversationState) {
        switch (conversationState) {
            case 8:
                agreeDatePromtLy.setVisibility(View.GONE);
                addReplyPromtLL.setVisibility(View.VISIBLE);
                break;
            case 9:
                addReplyPromtLL.setVisibility(View.GONE);
                agreeDatePromtLy.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateSayHelloButtomUI(int conversationState) {
        switch (conversationState) {
            case 2://No Chat,Gift Message
                buttomCoverRl.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                if (isGiftVSInflate) giftViewStub.setVisibility(View.GONE);
                // With the hello-gift switch off, chatOrWait picks the input or the VIP prompt,
                // and leaves the panel unchanged when no relation is cached.
                if (MyApplication.dataConfig.getHelloGiftSwitch() == 1) giftPromtLy.setVisibility(View.VISIBLE);
                else chatOrWait();
                break;
            case 4://No Chat,Show Quick Reply
                buttomCoverRl.setVisibility(View.GONE);
                optionGroupVs.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);

                quickReplyRl.setVisibility(View.VISIBLE);
                if (isGiftVSInflate) {
                    Logger.error("xxx","隐藏推荐礼物UI");
                    giftViewStub.setVisibility(View.GONE);
                }
                break;
            case 5://No Chat,Show Option Goup
                buttomCoverRl.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                // A ViewStub can be inflated only once. initOptionGroup inflates it the first
                // time, shows it again later, and binds the current message's options each time.
                initOptionGroup(messageExtra);
                break;
            case 6://No Chat,Accept Gift
                buttomCoverRl.setVisibility(View.GONE);
                giftPromtLy.setVisibility(View.GONE);
                openVipLy.setVisibility(View.GONE);
                freeChatLy.setVisibility(View.GONE);
                quickReplyRl.setVisibility(View.GONE);
                if (isOptionVSInflate) optionGroupVs.setVisibility(View.GONE);
                // If the accept-gift panel already exists it is refreshed with the sender's name
                // and shown. Otherwise initAcceptGift inflates it and binds it to the extra's
                // gift.
                if (isAcceptGiftVSInflate) {
                    if (gift != null && messageExtra.getGift() != null) {
                        refreshAcceptGift(messageExtra.getSendUserName());
                    }
                    acceptGiftVs.setVisibility(View.VISIBLE);
                } else initAcceptGift(messageExtra);
                break;
        }
    }

    /**
     * Reloads the relation. The input is allowed for privilege VIPs at state "1", anyone at state
     * "2", or actual VIPs; otherwise the hello VIP prompt. With no cached relation nothing
     * changes.
     */
    private void chatOrWait() {
        relationMap = MessageUtil.getRelationMap(targetId);
        if (relationMap != null) {
            String strContactState = (String) relationMap.get("contact_state");
            if ((MyApplication.isPrivilegeVip() && TextUtils.equals(strContactState, "1")) || TextUtils.equals(strContactState, "2") || MyApplication.isActualVip()) {
                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
            } else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
        }
    }

    /**
     * A limit of -1 means unlimited and opens the input. When used is at or above the limit (3 of
     * 3), the VIP prompt stays. Otherwise free-chat state 7 is offered. Neither state 1 nor 7
     * leads back here, so the nesting stops after one level.
     */
    private void judgeOpenVipShow() {
        //无限制免费发送
        if (MyApplication.dataConfig.getFreeToChatLimitToday() == -1) {
            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
        } else {
            //今日免费次数用完时显示成为会员
            if (MyApplication.dataConfig.getFreeToChatNumToday() >= MyApplication.dataConfig.getFreeToChatLimitToday()) {
                MobclickAgentUtil.onEventChatVipBlock();
                openVipLy.setVisibility(View.VISIBLE);
                freeChatLy.setVisibility(View.GONE);
            } else updateButtomUI(FREE_CHAT_STATE, null);
        }
    }

    /**
     * Sends the other user's sex from the relation map, with "2" when the stored value is empty
     * and null when there is no map. The reply arrives as event 101.
     */
    private void requestSayHelloInfo(int nextStep) {
        showMyProgressDialog(null);
        relationMap = MessageUtil.getRelationMap(targetId);
        String strUserSex = null;
        if (relationMap != null) {
            strUserSex = (String) relationMap.get("other_user_sex");//性别是为了获取对应信息
            if (TextUtils.isEmpty(strUserSex)) strUserSex = "2";
        }
        YhHttpInterface.getSayHelloInfo(targetId, strUserSex, nextStep).sendWithBody(getThis(), 101, "obtain_sayHello_info");
    }

    private void requestAcceptGift(Goods gift, boolean isAccept) {
        showMyProgressDialog("message_accept_gift");
        // Event 202. The same request either keeps the gift or recycles it, depending on isAccept.
        YhHttpInterface.handleAcceptGift(gift.getId(), isAccept).sendWithBody(getThis(), 202, "message_accept_gift");
    }

    private void requestRecommendGift() {
        showMyProgressDialog("obtain_recommend_gift");
        // Event 201; targetId must parse as a long.
        YhHttpInterface.getRecommendGifts(Long.parseLong(targetId)).sendWithBody(getThis(), 201, "obtain_recommend_gift");
    }

    private void requestBuyGood(int is_gift, long goods_id, int money_type, String uid, int flower_from) {
        showMyProgressDialog("jm_buy_good");
        // Event 203. buyGoods takes the values in a different order from this method's parameters:
        // goods id, money type, flower_from, receiver, is_gift, then 0.
        YhHttpInterface.buyGoods(goods_id, money_type, flower_from, Long.parseLong(uid), is_gift, 0L).sendWithBody(getThis(), 203, "jm_buy_good");
    }

    /**
     * Skips live users and closes the progress dialog their callers may have opened. Only event
     * 200 calls with cache true store "contactType|tag" for a retry from queryQAMessage; events
     * 200 and 300 clear it on any reply.
     */
    private void requestContact(int contact_type, int event, String tag, boolean cache) {
        Logger.error("xxx","当前对方id    " + targetId);
        if (BaseManager.getInstance().isLiveUser(targetId)) {
            dismissDialog();
            return;
        }
        showMyProgressDialog(null);
        YhHttpInterface.getGuanxi(targetId, contact_type, tag).send(this, event);
        if (cache && event == 200)
            SpHelper.putString("jm_request_contact_param" + MyApplication.user.getUserId() + targetId, contact_type + "|" + tag);
    }

    private RelativeLayout mChatTalkCallBtn;
    private RelativeLayout mChatTalkGiftBtn;
    private ImageView mChatTalkCallIv;
    private TextView mChatTalkCallTV;

    /**
     * Handles server replies by event number: 100 relation read, 200/300 relation update and
     * retry, 101 say-hello info, 102 answer report, 110 call-state report, 201 recommended gifts,
     * 202 accept or recycle, 203 gift purchase, 204 server time, 331 call request, 401 and 402
     * date reply and agree, 501 and 502 presents, 601 user info. Most cases close the progress
     * dialog first and show the server's msg when ret is not 0.
     */
    @Override public void successHC(HttpResponse2 task, int event) {
        JSONObject json = task.toJsonObject();
        int ret = json.optInt("ret");
        switch (event) {
            case 100:
                dismissDialog();
                if (ret == 0) {
                    int isonline = json.optInt("isonline");
                    String currentStatus = json.optString("status");

                    // Stores the server status and online flag in the shared relation map, then
                    // re-runs notice so handler case 11 decides the panel with fresh data.
                    MessageUtil.updateRelationMap(targetId, currentStatus, null, null, isonline + "", null, null, null, null);

                    isContactPerson = judgeContactPerson(currentStatus);

                    String cacheKey = "jm_message_extra_cache_" + MyApplication.getCurrentUserId() + targetId;
                    String value = SpHelper.getString(cacheKey);
                    notice(value);
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 200:
            case 300:
                dismissDialog();
                // The retry record is cleared before checking ret, so a failed reply is not
                // retried on the next resume.
                SpHelper.putString("jm_request_contact_param" + MyApplication.user.getUserId() + targetId, null);
                if (ret == 0) {
                    int isonline = json.optInt("isonline");
                    String status = json.optString("status");
                    isContactPerson = judgeContactPerson(status);
                    //解锁互动聊天
                    if ((MyApplication.isPrivilegeVip() && TextUtils.equals(status, "1")) || TextUtils.equals(status, "2"))
                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                    else {
                        // The VIP prompt is shown here only when handler case 3 started this
                        // request; other callers have already set their panel.
                        if (isrequestContact) {
                            isrequestContact = false;
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                        }
                    }
                    MessageUtil.updateRelationMap(targetId, status, null, null, isonline + "", null, null, null, null);

                    if (openFreeChat) {
                        openFreeChat = false;
                        //完成一次请求关系，让本地免费聊天数++
                        MyApplication.dataConfig.setFreeToChatNumToday(MyApplication.dataConfig.getFreeToChatNumToday() + 1);
                    }
                }
                break;
            case 101:
                dismissDialog();
                if (ret == 0) {
                    // Content in greet means a quick reply can be offered. Otherwise privilege
                    // VIPs get the input and others the hello VIP prompt. Either way the relation
                    // is then set to "1" locally and on the server.
                    greet = JsonToObj.jsonToSayHelloInfo(task.toJsonObject());

                    if (!TextUtils.isEmpty(greet.getMessageContent())) {
                        quickReplayContentTx.setText(greet.getMessageContent());
                        updateButtomUI(NO_CHAT_TO_QUICK_REPLAY_STATE, null);
                    } else {
                        if (MyApplication.isPrivilegeVip()) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            MobclickAgentUtil.onEventSayHelloVipBlock();
                        }
                    }
                    requestContact(1, 200, null, true);
                    // The next step is stored as text, "0" when greet has none.
                    MessageUtil.updateRelationMap(targetId, "1", greet == null || greet.getNextStep() == null ? "0" : greet.getNextStep() + "", true, null, null, null, null, null);
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 102:
                if (ret == 0) {
                    Logger.error("reportSayHelloAnswer", "success");
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 110:
                if (task.toJsonObject().optInt("ret") == 0) {
                    // Only logged; the call-state report needs no UI change.
                    int state = JsonToObj.jsonToAgoraState(task.toJsonObject()).getAgora_state();
                    Logger.error("add","state=" + state);
                }
                break;
            case 201:
                dismissDialog();
                if (ret == 0) {
                    ArrayList<Goods> goodsArrayList = JsonToObj.jsonToRecommendGifts(task.toJsonObject());
                    if (goodsArrayList != null && goodsArrayList.size() > 0) {
                        // The first recommended gift becomes the current one before the panel is
                        // bound, so handler case 12 prices it.
                        gift = goodsArrayList.get(0);
                        giftPromtLy.setVisibility(View.GONE);
                        // Reuses the inflated panel by giving the adapter the new list; otherwise
                        // it inflates it once.
                        if (isGiftVSInflate) {
                            mGiftAdapter.notifyDataSetChanged(goodsArrayList);
                            giftViewStub.setVisibility(View.VISIBLE);
                        } else initGiftViewStub(goodsArrayList);
                    }
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 202:
                dismissDialog();
                if (ret == 0) {
                    // Stores the returned level. worthcharm goes to glamour for sex 0 and to worth
                    // for sex 1; any other sex value ignores it.
                    if (!json.isNull("user_level")) {
                        MyApplication.user.setWorthLevel(json.optInt("user_level"));
                    }
                    if (!json.isNull("worthcharm")) {
                        if (MyApplication.user.getSex() == 0) MyApplication.user.setGlamour(json.optLong("worthcharm"));
                        else if (MyApplication.user.getSex() == 1) MyApplication.user.setWorth(json.optLong("worthcharm"));
                    }
                    MyApplication.save();
                    // Removing the cached extra before notice makes case 11 see no extra and fall
                    // back to the relation-only branch.
                    DataCache.remove(key);
                    MessageUtil.updateRelationMap(targetId, null, null, false, null, null, null, null, null);
                    String cacheKey = "jm_message_extra_cache_" + MyApplication.getCurrentUserId() + targetId;
                    String value = SpHelper.getString(cacheKey);
                    notice(value);
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 203:
                dismissDialog();
                if (ret == 0) {
                    MobclickAgentUtil.onEventSayHelloGiftSuccess();
                    long end_timestamp = 0;
                    if (!json.isNull("worth_level")) {
                        int level = json.optInt("worth_level");
                        MyApplication.user.setWorthLevel(level);
                    }
                    // The server field names are read exactly as spelled; a missing end timestamp
                    // leaves 0, and then no gift message is sent.
                    if (!json.isNull("end_timgstamp")) {
                        end_timestamp = json.optLong("end_timgstamp");
                    }
                    if (!json.isNull("gift_id")) {
                        gift.setId(json.optLong("gift_id"));
                    }
                    // The gift message carries the end timestamp so the receiver's event 204 can
                    // compare it with server time.
                    if (end_timestamp != 0) sendRIMRichMessage(gift, end_timestamp);//发送打赏消息
                    MyApplication.refreshCurrentBalance(json.optDouble("coin"), json.optDouble("fcoin"));
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            // Decides whether a received gift is still open. For example, an end at 20:00 with
            // server time 19:00 shows the accept panel. After the end time the relation flag is
            // reset, and state "1" with privilege VIP opens the input; every other case gets the
            // hello VIP prompt.
            case 204:
                dismissDialog();
                if (ret == 0) {
                    String time1 = json.optString("time1");
                    long end_timestamp = messageExtra.getEndTimgStamp();
                    Date dNowTime = Tool.timeStrToDate(time1, "yyyy-MM-dd HH:mm:ss");
                    Date dEndTime = new Date(end_timestamp);
                    if (messageExtra.getGift() != null) {
                        gift = messageExtra.getGift();
                    }

                    // Date.before is strict, so a server time equal to the end time counts as
                    // expired.
                    boolean canRecycle = dNowTime.before(dEndTime);

                    if (canRecycle) {
                        Logger.error("xxx","礼物未过期");
                        //显示接受礼物
                        updateButtomUI(NO_CHAT_TO_ACCEPT_GIFT, null);
                    } else {//过期判断对方是否为关系状态
                        ConcurrentHashMap<String, Object> giftRelationMap = MessageUtil.getRelationMap(targetId);
                        String contactState = giftRelationMap == null ? null : (String) giftRelationMap.get("contact_state");
                        MessageUtil.updateRelationMap(targetId, null, null, false, null, null, null, null, null);

                        if (TextUtils.equals(contactState, "1")) {
                            if (MyApplication.isPrivilegeVip()) {
                                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                            } else {
                                updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                            }
                        } else {
                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                        }
                    }

                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 331:
                dismissDialog();
                JSONObject joCheck = task.toJsonObject();
                if (joCheck.optInt("ret") == 0) {
                    int agoraOperation = 0;
                    if (!joCheck.isNull("agora_operation")) agoraOperation = joCheck.optInt("agora_operation");

                    // agora_operation 1 allows the call; any other value, including a missing
                    // field, is treated as refused.
                    if (agoraOperation == 1) {//可以呼叫
                        AnalyticsTracker.onCallTalkAccepted();

                        Agora ag = JsonToObj.jsonToAgoraTalk(task.toJsonObject());
                        String agoraCallId = ag.getAgora_user_account();
                        String agoraPersonId = ag.getAgora_person_account();
                        // The same account on both sides means a self-call; returning here also
                        // skips the balance refresh below.
                        if (TextUtils.equals(agoraCallId, agoraPersonId)) {//判断呼叫的id是否是自己
                            showToast("不能呼叫自己");
                            return;
                        }

                        // Starting the call needs callUserInfo from getUserInfo or vcDialBack;
                        // until it is set, the busy message is shown.
                        if (callUserInfo != null) jump(ChatSingleCallActivity.class, "showCallUserInfo", callUserInfo, "showCallAgoraInfo", ag, "bool_audio_talk_delay", false,"key_signaling",Integer.valueOf(1002));
                        else showToast("对方正忙，请稍后再拨!");

                    } else {
                        AnalyticsTracker.onCallTalkRefused();

                        String msg = task.toJsonObject().optString("msg");

                        showToast(TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg);
                    }
                    if (!task.toJsonObject().isNull("fcoin")) MyApplication.refreshCurrentBalance(null, task.toJsonObject().optDouble("fcoin"));
                } else {
                    showToast("当前通话出现异常,请稍后重试");
                    // 上传呼叫状态
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(), 0, 0).sendWithBody(
                            getThis(), 110, "requestAgoraState");
                }
                break;
            case 401://发起应约
                dismissDialog();
                if (ret == 0) {
                    showToast("应约成功，请耐心等待回复！");

                    // Records the reply and the date id in the relation map. Only users without
                    // privilege VIP count it toward the daily reply limit checked in onClick.
                    MessageUtil.updateRelationMap(targetId, null, true, false, messageExtra.getDateId() + "");
                    if (!MyApplication.isPrivilegeVip()) {
                        MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
                        Logger.error("xxx","今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
                    }
                    relationMap = MessageUtil.getRelationMap(targetId);
                    if (relationMap != null) {
                        String state = (String) relationMap.get("contact_state");
                        isContactPerson = judgeContactPerson(state);
                        // Same unlock rule as chatOrWait, with the date VIP text as the fallback.
                        if (TextUtils.equals(state, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(state, "1")) || MyApplication.isActualVip())
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                    }


                    String replyJson = JsonUtils.createAddReplyJson("addreply", messageExtra.getDateId(), task.toJsonObject().optLong("reply_id"), MyApplication.user.getUserId(), "查看约会");
                    // Sends a fixed acceptance text whose extra is an "addreply" JSON; the handler
                    // has no case for what 1, so it takes no further action on it.
                    MessageUtil.sendCommonMessage("我很有兴趣赴约，怎么联系你。", targetId, replyJson, handler, 1);
                    MessageUtil.setRelationEstablish(targetId);

                    if (messageExtra.getIsrbt() == 1) AnalyticsTracker.onRobotDateReplied();
                    String x = SpHelper.getString("charge_reply_date_success" + messageExtra.getDateId());
                    if (TextUtils.equals(x, "yes")) SpHelper.putString("charge_reply_date_success" + messageExtra.getDateId(), null);
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            // On success, the free-agree count rises only when a limit exists (not -1).
            // contact_state becomes "1" unless it is already "2".
            case 402://同意应约
                dismissDialog();
                if (ret == 0) {
                    showToast("同意约会成功");
                    if (MyApplication.dataConfig.getFreeToAgreeLimitToday() != -1) {
                        MyApplication.dataConfig.setFreeToAgreeNumToday(MyApplication.dataConfig.getFreeToAgreeNumToday() + 1);
                    }

                    relationMap = MessageUtil.getRelationMap(targetId);
                    // relationMap is read without a null check here, so this path expects a cached
                    // relation for the target.
                    String contactState = (String) relationMap.get("contact_state");

                    if (!TextUtils.equals(contactState, "2")) {
                        MessageUtil.updateRelationMap(targetId, "1", null, true, null);
                    } else {
                        MessageUtil.updateRelationMap(targetId, null, null, true, null);
                    }

                    if (TextUtils.equals(contactState, "2") || MyApplication.isPrivilegeVip()) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                    else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());

                    String agreeJson = JsonUtils.createAgreeDateJson("agreereply", messageExtra.getDateId(), task.toJsonObject().optLong("reply_id"));
                    // The agree message goes out with what 2, which the handler's switch does not
                    // handle.
                    MessageUtil.sendCommonMessage("Hi！我同意了你的应约哦~我们交换一下联系方式吧！", targetId, agreeJson, handler, 2);
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 501:
                dismissDialog();
                if (ret == 0) {
                    boolean is_enable = json.optBoolean("is_enable");
                    if (is_enable) {
                        // enableGift records whether the server allows presents; when disabled the
                        // gift button is hidden.
                        enableGift = 1;
                        List<Present> presents = JsonToObj.jsonToListPresent(json);
                        if (presents != null && presents.size() > 0) {
                            // Builds the popup each time event 501 succeeds; showPresentWindow
                            // only requests 501 while the popup is null, so normally this runs
                            // once.
                            initPresentPopup(presents);
                            showPresentWindow();
                        }
                    } else {
                        enableGift = 0;
                        mChatTalkGiftBtn.setVisibility(View.GONE);
                    }
                } else showToast(task.toJsonObject().optString("msg"));
                break;
            case 502:
                dismissDialog();
                if (ret == 0) {
                    // The present message is sent only if a selection still exists after the
                    // request.
                    if (present != null) {
                        sendPresentMessage(present.getId(), present.getName(), present.getImgUrl(), present.getType(), present.getfCoin());
                    }
                    MyApplication.refreshCurrentBalance(null, json.optDouble("user_fcoin"));
                } else {
                    showToast(task.toJsonObject().optString("msg"));
                    present = null;
                }
                break;
            case 601:
                dismissDialog();
                if (ret == 0) {
                    // Caches the Rong user info in the table, so later getUserInfo calls skip the
                    // network.
                    UserInfo info = JsonToObj.jsonToRongUserInfo(json);
                    UserInfoTable.insertUserInfo(info);

                    callUserInfo = new User();
                    // The call profile sets a fixed call type, sex 0, age 22 and the current
                    // user's city; only the id, name and portrait come from the target.
                    callUserInfo.setVip_call_type(1);
                    callUserInfo.setUserId(Long.valueOf(targetId));
                    callUserInfo.setName(info.getName());
                    callUserInfo.setSex(0);
                    callUserInfo.setAge(22);
                    callUserInfo.setHeadUrl(info.getPortraitUri().toString());
                    callUserInfo.setCity(MyApplication.getCity());
                }
                break;
        }
    }

    /**
     * Fills callUserInfo from memory, then from the table, then from the network as event 601. The
     * network path is asynchronous, so a voice click right after it may still find callUserInfo
     * null at event 331.
     */
    private void getUserInfo() {
        UserInfo info = MyApplication.userMap.get(targetId);
        if (info == null) info = UserInfoTable.getUserInfo(targetId);
        if (info == null) YhHttpInterface.rongUserInfo(targetId).send(getThis(), 601);
        else if (info != null) {
            callUserInfo = new User();
            callUserInfo.setVip_call_type(1);
            callUserInfo.setUserId(Long.valueOf(targetId));
            callUserInfo.setName(info.getName());
            callUserInfo.setSex(0);
            callUserInfo.setAge(22);
            callUserInfo.setHeadUrl(info.getPortraitUri().toString());
            callUserInfo.setCity(MyApplication.getCity());
        }
    }

    /**
     * Only "2" counts as a contact person; "1" and null do not.
     */
    private boolean judgeContactPerson(String state) {
        if (TextUtils.equals(state, "2")) return true;
        return false;
    }

    /**
     * Binds the fixed views. Clickable prompts route to onClick and the three stubs report to
     * onInflate; views inside the stubs are bound only after inflation.
     */
    private void findView() {
        tempPromtLy = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
        tempPromtTx = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);
        commonButtomRl = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);

        addReplyPromtLL = (LinearLayout) findViewById(R.id.yh_chat_replydate_prompt_ll);
        addReplyPromtTx = (TextView) findViewById(R.id.yh_chat_replydate_prompt_tx);
        sayHelloButtomRl = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
        dateButtomRl = (RelativeLayout) findViewById(R.id.conversation_dateOperation_buttom_rl);

        freeChatPromtTx = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
        agreeDatePromtLy = (LinearLayout) findViewById(R.id.yh_chat_agreedate_prompt_ll);
        agreeDataPromtTx = (TextView) findViewById(R.id.yh_chat_agreedate_prompt_tx);
        freeChatLy = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);
        acceptGiftVs = (ViewStub) findViewById(R.id.yh_chat_accept_gift_viewstub);
        giftPromtLy = (LinearLayout) findViewById(R.id.yh_chat_gift_prompt_ll);
        giftPromtTx = (TextView) findViewById(R.id.yh_chat_gift_prompt_tx);
        openVipLy = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
        openVipTx = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);
        optionGroupVs = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);
        giftViewStub = (ViewStub) findViewById(R.id.yh_chat_gift_viewstub);
        quickReplyRl = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
        quickReplayContentTx = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
        name = (TextView) findViewById(R.id.chat_name);
        backLy = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
        buttomCoverRl = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);

        moreImg = (ImageView) findViewById(R.id.user_others_home_top_main_more_img_rl1);

        // Every prompt shares onClick, which dispatches on view id.
        backLy.setOnClickListener(this);
        buttomCoverRl.setOnClickListener(this);
        quickReplyRl.setOnClickListener(this);
        optionGroupVs.setOnInflateListener(this);
        openVipLy.setOnClickListener(this);
        giftPromtLy.setOnClickListener(this);
        giftViewStub.setOnInflateListener(this);
        acceptGiftVs.setOnInflateListener(this);
        freeChatLy.setOnClickListener(this);

        addReplyPromtLL.setOnClickListener(this);
        agreeDatePromtLy.setOnClickListener(this);
        tempPromtLy.setOnClickListener(this);
        moreImg.setOnClickListener(this);

        //showTips
        tipsLl = (LinearLayout) findViewById(R.id.conversation_tips_ll);
        closeIv = (ImageView) findViewById(R.id.conversation_tips_close_iv);
        closeIv.setOnClickListener(this);
    }

    /**
     * Builds the "hello_gift" extra that handler case 11 and event 204 read on the receiving side.
     * gift_level is filled with the gift id as well. A JSONException is printed and the partial
     * object is still returned.
     */
    private String createJson(Goods gift2, long end_timestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("extratype", "hello_gift");
            object.put("send_user_name", MyApplication.user.getName());//接受礼物提示(XX赠送)
            object.put("end_timgstamp", end_timestamp);
            object.put("id", gift2.getId());
            object.put("gift_name", gift2.getName());
            object.put("gift_level", gift2.getId());
            object.put("gift_img", gift2.getImgUrl());
            object.put("price_coin", gift2.getPriceCoin());
            object.put("price_fcoin", gift2.getPriceFcoin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override protected void onPause() {
        super.onPause();
        // Resets the flag so the next onResume calls notice.
        if (!noticeTag) noticeTag = true;
        // Unregistering stops notices while paused; they are not queued.
        NotifyMessageManager.getInstance().setNotifyMessage(null);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Sends an answer text. replyContentType 1 is an option answer from handler case 10 and 2 is a
     * quick reply from onClick. refreshStatus runs on success and failure alike, so the panel
     * moves on even when sending fails. A failure is also stored for resendQAMessage, with a null
     * extra stored as empty.
     */
    protected void sendRongIMMessage(final String questionContent, final String questionExtra, final int replyContentType) {
        TextMessage textMessage = TextMessage.obtain(questionContent);
        if (!TextUtils.isEmpty(questionExtra)) textMessage.setExtra(questionExtra);
        RongIM.getInstance()
                .sendMessage(Conversation.ConversationType.PRIVATE, "" + targetId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override public void onSuccess(Integer integer) {
                        refreshStatus();
                        Logger.error("xxx","QA回复成功");
                        if (replyContentType == 1) {
                            MobclickAgentUtil.onEventSayHelloReplyHello();
                        }
                    }

                    @Override public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        refreshStatus();
                        Logger.error("xxx","QA回复失败");
                        SpHelper.putString("jm_QA_error_content" + MyApplication.user.getUserId() + targetId, questionContent + "|" + (questionExtra == null ? "" : questionExtra) + "|" + replyContentType + "|" + integer);
                    }

                    private void refreshStatus() {
                        switch (replyContentType) {
                            // After an option answer: the relation is set to "1" and requested.
                            // Privilege VIPs get the input. Under the new strategy the
                            // two-argument relation update is followed by cover state 0, which
                            // case 11 shows when waitReply is true. Otherwise the hello VIP prompt
                            // is shown.
                            case 1:
                                MessageUtil.updateRelationMap(targetId, "1", null, false, null, null, null, null, null);
                                requestContact(1, 200, null, true);
                                if (MyApplication.isPrivilegeVip()) {
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    if (MyApplication.dataConfig.isOpenNewStrategy()) {
                                        MessageUtil.updateRelationMap(targetId, true);
                                        updateButtomUI(DEFAULT_NO_CHAT_STATE, null);
                                    } else {
                                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                    MobclickAgentUtil.onEventSayHelloVipBlock();
                                }
                                // Clearing the options in the cached extra keeps case 11 from
                                // showing the option group again for this message.
                                messageExtra.setReplayContent(null);
                                DataCache.put(key, messageExtra);
                                break;
                            case 2:
                                if (MyApplication.isPrivilegeVip()) {
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    MobclickAgentUtil.onEventSayHelloVipBlock();
                                }

                                // After a quick reply the cached extra is dropped, so case 11
                                // falls back to the relation-only branch.
                                DataCache.remove(key);
                                break;
                        }
                    }
                }, null);

    }

    /**
     * A non-empty key is ignored unless it ends with targetId; an empty or null key still reaches
     * case 11, which then looks up a null key. Posting moves the work onto the handler's thread.
     */
    @Override public void notice(String key) {
        Logger.error("xxx","notice    ifififif");
        if (!TextUtils.isEmpty(key) && !key.endsWith(targetId)) return;
        handler.obtainMessage(11, key).sendToTarget();
        Logger.error("xxx","notice   end");
    }

    /**
     * Ignores msg and shows the hello-gift prompt.
     */
    @Override public void update(String msg) {
        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
    }

    /**
     * Shows the typing text in the title bar while it is non-empty and restores the stored title
     * afterwards; runOnUiThread allows calls from other threads.
     */
    @Override public void refreshTitle(final String inputting) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                name.setText(TextUtils.isEmpty(inputting) ? title : inputting);
            }
        });
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread. Cases: 3 after the "want to go" reply, 11 panel decision, 10 option chosen, 12 gift
     * pricing, 1000001 and 1000002 from GetUserInfoModel.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    // Stores the theme id and marks the theme answered. Without state "1" or "2"
                    // the relation is set to "1" and requested, and the panel waits for event 200.
                    isrequestContact = false;
                    relationMap = MessageUtil.getRelationMap(targetId);
                    // relationMap is used without a null check here, so case 3 needs a cached
                    // relation.
                    String contactState = (String) relationMap.get("contact_state");
                    MessageUtil.updateRelationMap(targetId, null, messageExtra.getThemeId() + "", true);
                    if (!TextUtils.equals(contactState, "1") && !TextUtils.equals(contactState, "2")) {
                        MessageUtil.updateRelationMap(targetId, "1", null, null);
                        isrequestContact = true;
                        requestContact(1, 200, null, true);
                    }
                    if (!isrequestContact) {
                        if (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2"))
                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                    }
                }
                break;
                case 11: {
                    Logger.error("xxx","handler  start");
                    Logger.error("xxx","目标ID    " + targetId);
                    // Remembered so later steps (event 202, reply type 2) can remove this extra.
                    key = (String) msg.obj;
                    Logger.error(("targetID" + "   " + targetId + "   " + 11 + "   " + "key"),key + "");

                    relationMap = MessageUtil.getRelationMap(targetId);
                    // An empty map makes every lookup below return null, which takes the "not
                    // contact, not active" paths.
                    if (relationMap == null) relationMap = new ConcurrentHashMap<String, Object>();

                    String contactState = (String) relationMap.get("contact_state");
                    Boolean isActive = (Boolean) relationMap.get("is_active");
                    String nextStepState = (String) relationMap.get("next_step");
                    String isSay = (String) relationMap.get("other_user_online");

                    Logger.error("xxx","状态们    contactState   " + contactState + "   isActive   " + isActive + "    nextStep   " + nextStepState + "   online   " + isSay);

                    isContactPerson = judgeContactPerson(contactState);

                    if (cache == null) cache = new DataCache<MessageExtra>();
                    Logger.error("xxx","handler    key=  " + key);
                    messageExtra = cache.get(key);
                    String extra = null;
                    if (messageExtra != null) extra = messageExtra.getExtraType();
                    // Contact persons and system targets get the input at once unless goChat
                    // blocks their extra type.
                    if ((isContactPerson || FreeToChatUtil.targetIsSystem(targetId)) && goChat(messageExtra, extra)) {
                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                    } else {
                        if (messageExtra == null) {
                            Logger.error("xxx","messageExtra==null");
                            // No extra: an active relation at state "1" uses next_step, with "2"
                            // for the gift prompt and "0" for the input or VIP prompt; any other
                            // next_step leaves the panel unchanged. Without state "1",
                            // other_user_online "1" gets the gift prompt, otherwise the input or
                            // VIP prompt.
                            if (isActive != null && isActive) {
                                if (TextUtils.equals(contactState, "1")) {
                                    if (TextUtils.equals(nextStepState, "2")) {//发送免费礼物
                                        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                                    } else if (TextUtils.equals(nextStepState, "0")) {
                                        if (MyApplication.isPrivilegeVip()) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(isSay) && TextUtils.equals(isSay, "1")) {
                                        Logger.error("xxx","no    default");
                                        updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                                    } else {
                                        Logger.error("xxx","default");
                                        if (MyApplication.isPrivilegeVip() || TextUtils.equals(contactState, "2")) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                }
                            } else if (TextUtils.equals(contactState, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1"))) {
                                updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                            } else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                        } else {//如果messageExtra不为空,读取messageExtra
                            // The next step comes from the reply extra JSON and stays "0" when the
                            // JSON is missing, invalid or has no next_step. For example
                            // {"next_step":"2"} stores "2".
                            if (messageExtra != null && TextUtils.equals(extra, "sayhello")) {
                                String ss = messageExtra.getReplayExtra();
                                JSONObject jObj = null;
                                try {
                                    jObj = ss == null ? null : new JSONObject(ss);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String next_state = "0";
                                if (jObj != null) {
                                    next_state = !TextUtils.isEmpty(jObj.optString("next_step")) ? jObj.optString("next_step") : next_state;
                                }
                                MessageUtil.updateRelationMap(targetId, null, next_state, false, null, null, null, null, null);

                                // Options still pending (not cleared by refreshStatus) bring up
                                // the option group.
                                if (messageExtra.getReplayContent() != null) {
                                    Logger.error("xxx","notice   sayhello");
                                    updateButtomUI(NO_CHAT_TO_OPTION_GROUP, null);
                                } else {
                                    if (MyApplication.isPrivilegeVip()) updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                    else {
                                        Boolean isWaitReply = (Boolean) relationMap.get("waitReply");
                                        if (isWaitReply != null && isWaitReply) updateButtomUI(DEFAULT_NO_CHAT_STATE, null);
                                        else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "replayhello")) {
                                Logger.error("xxx","notice   replayhello");
                                Logger.error("xxx","打印    " + messageExtra.getReplayExtra());
                                // next_step is read only when both the reply extra and getNextStep
                                // are present; otherwise it stays "0".
                                String nextStep = "0";
                                if (messageExtra.getReplayExtra() != null && messageExtra.getNextStep() != null)
                                    nextStep = messageExtra.getNextStep() + "";
                                //vip直接激活聊天
                                if (MyApplication.isPrivilegeVip()) {
                                    MessageUtil.updateRelationMap(targetId, "1", nextStep, true, null, null, null, null, null);
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    if (TextUtils.equals(nextStep, "2")) {
                                        Logger.error("xxx","replayhello   nextStep==2");
                                        // Next step "2" asks the server for say-hello info; event
                                        // 101 then shows a quick reply or a prompt.
                                        requestSayHelloInfo(Integer.parseInt(nextStep));//显示快速回复状态
                                    } else {
                                        MessageUtil.updateRelationMap(targetId, "1", nextStep, true, null, null, null, null, null);
                                        requestContact(1, 200, null, true);
                                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    }
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "hello_gift")) {
                                // 请求服务器时间判断礼物是否过期
                                Logger.error("xxx","hello_gift");
                                // Whether the gift can still be accepted depends on server time,
                                // so the decision moves to event 204.
                                requestTimngTime();
                            } else if (messageExtra != null && TextUtils.equals(extra, "agreereply")) {
                                // State "2" keeps its value; any other state is raised to "1" and
                                // sent to the server.
                                if (!TextUtils.equals(contactState, "2")) {
                                    MessageUtil.updateRelationMap(targetId, "1", null, true, null);
                                    requestContact(1, 200, null, true);
                                }
                                if (TextUtils.equals(contactState, "2") || MyApplication.isPrivilegeVip()) {
                                    updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                } else {
                                    updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "addreply")) {
                                Boolean isActiveStatu = (Boolean) relationMap.get("agree_statu");

                                Boolean replyState = (Boolean) relationMap.get("reply_statu");
                                // agree_statu true leads to the input or the date VIP prompt.
                                // reply_statu false leads to the input or the hello VIP prompt.
                                // reply_statu true offers agreeing (state 9). A null reply_statu
                                // leaves the panel unchanged.
                                if (isActiveStatu != null && isActiveStatu) {
                                    if (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
                                        updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                    } else {
                                        updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                    }
                                } else {
                                    if (replyState != null && !replyState) {

                                        if (TextUtils.equals(contactState, "2") || (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1")) || MyApplication.isActualVip()) {
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        } else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getHelloVipText());
                                    } else {
                                        if (replyState != null && replyState) updateButtomUI(NO_CHAT_TO_AGREE_DATE, MyApplication.dataConfig.getAgreeDateText());
                                    }
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "add_gift_reply_date")) {
                                // 暂不处理
                            } else if (messageExtra != null && TextUtils.equals(extra, "invitedate")) {
                                Boolean replyState = (Boolean) relationMap.get("reply_statu");
                                String dateId = (String) relationMap.get("date_id");
                                String longDateId = null;
                                // A date id of 0 stays null, and two nulls match in
                                // TextUtils.equals.
                                if (messageExtra.getDateId() != 0) longDateId = messageExtra.getDateId() + "";

                                // For example, relation date_id "77" and extra date 88 do not
                                // match, so the relation is reset with "88" and the reply offer is
                                // shown. With a match, an earlier reply leads to the input or VIP
                                // prompt, and no reply leads to the offer.
                                if (TextUtils.equals(dateId, longDateId)) {
                                    if (replyState != null && replyState) {
                                        if (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2") || MyApplication.isActualVip()) {
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        } else {
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getDateVipText());
                                        }
                                    } else {
                                        updateButtomUI(NO_CHAT_TO_REPLY_DATE, MyApplication.dataConfig.getReplyDateText());
                                    }
                                } else {
                                    MessageUtil.updateRelationMap(targetId, null, false, false, longDateId);
                                    updateButtomUI(NO_CHAT_TO_REPLY_DATE, MyApplication.dataConfig.getReplyDateText());
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "invitetheme")) {
                                Boolean responseTheme = (Boolean) relationMap.get("response_theme");
                                String themeId = (String) relationMap.get("theme_id");
                                String targetThemeId = messageExtra.getThemeId() + "";
                                // Same match-then-reset pattern as dates, keyed by theme id. A new
                                // theme is stored with state "1" and the "want to go" prompt
                                // (state 10).
                                if (TextUtils.equals(themeId, targetThemeId)) {
                                    // responseTheme is unboxed directly, so a stored theme id
                                    // needs its response flag stored too.
                                    if (responseTheme) {
                                        if (MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2"))
                                            updateButtomUI(ACTIVE_YES_CHAT_STATE, null);
                                        else
                                            updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                                    } else {
                                        updateButtomUI(NO_CHAT_TO_TEMP_STATE, MyApplication.dataConfig.getWantToGotext());
                                    }
                                } else {
                                    MessageUtil.updateRelationMap(targetId, "1", messageExtra.getThemeId() + "", false);
                                    updateButtomUI(NO_CHAT_TO_TEMP_STATE, MyApplication.dataConfig.getWantToGotext());
                                }
                            } else if (messageExtra != null && TextUtils.equals(extra, "response_invitetheme")) {
                                // Raises the relation to "1" when it is neither "1" nor "2". The
                                // panel still uses the state read before this update, so the
                                // prompt shows until the relation reply returns.
                                if (!TextUtils.equals(contactState, "1") && !TextUtils.equals(contactState, "2")) {
                                    MessageUtil.updateRelationMap(targetId, "1", null, null, null);
                                    requestContact(1, 200, null, true);
                                }

                                if ((MyApplication.isPrivilegeVip() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2"))) updateButtomUI(ACTIVE_YES_CHAT_STATE,
                                        null);
                                else updateButtomUI(NO_CHAT_TO_VIP_STATE, MyApplication.dataConfig.getPlaceVipText());
                            }
                            Logger.error("xxx","handler  end");
                        }
                    }
                }
                break;
                case 10:
                    QuestionOption item = (QuestionOption) msg.obj;

                    // Sends the chosen option with the message's reply extra as an option answer
                    // (type 1) and marks the relation established. Robot greetings also report the
                    // option id with event 102.
                    sendRongIMMessage(item.getOptionContent(), messageExtra.getReplayExtra(), 1);
                    MessageUtil.setRelationEstablish(targetId);
                    if (messageExtra.getIsrbt() == 1) {
                        YhHttpInterface.reportSayHelloAnswer(targetId, item.getOptionId(), messageExtra.getStrategyType()).sendWithBody(getThis(),
                                102, "reportSayHelloAnswer");
                        AnalyticsTracker.onRobotHelloAnswered();
                    }
                    break;
                case 12:
                    gift = (Goods) msg.obj;
                    String curBalanceStr;
                    // A gift with a non-zero coin price is paid in the first currency, otherwise
                    // in the second. For example, coin price 0, fcoin price 50 and fcoin balance
                    // 30 compare as 50 > 30, so the button switches to recharge and canGive is
                    // false. A null balance counts as 0.
                    if (isCoin(gift.getPriceCoin(), gift.getPriceFcoin())) {
                        moneyType = "金币";
                        curBalanceStr = Tool.doubleTrans(MyApplication.user.getCoin()) + "金币";
                        boolean canGetGift1 = Double.compare(gift.getPriceCoin(), MyApplication.user.getCoin() == null ? 0 : MyApplication.user.getCoin()) > 0;
                        if (canGetGift1) {
                            rechargeTx.setVisibility(View.VISIBLE);
                            // The tag mirrors canGive, but the give click reads only canGive.
                            giveBtn.setTag("charge");
                            giveBtn.setText("充值");
                            canGive = false;
                        } else {
                            rechargeTx.setVisibility(View.GONE);
                            giveBtn.setTag("give");
                            giveBtn.setText("赠送");
                            canGive = true;
                        }
                    } else {
                        moneyType = "银币";
                        curBalanceStr = Tool.doubleTrans(MyApplication.user.getFcoin()) + "银币";
                        boolean canGetGift2 = Double.compare(gift.getPriceFcoin(), MyApplication.user.getFcoin() == null ? 0 : MyApplication.user.getFcoin()) > 0;
                        if (canGetGift2) {
                            rechargeTx.setVisibility(View.VISIBLE);
                            canGive = false;
                            giveBtn.setText("充值");
                            giveBtn.setTag("charge");
                        } else {
                            rechargeTx.setVisibility(View.GONE);
                            giveBtn.setTag("give");
                            giveBtn.setText("赠送");
                            canGive = true;
                        }
                    }
                    balanceTx.setText("余额：" + curBalanceStr);
                    break;
                case 1000001:
                    // Indices 1 to 4 fill the user JSON and index 0 goes straight to
                    // jump2OneToOneVideoActivity. Only actual VIPs with the plugin installed jump;
                    // other users get no feedback.
                    List objList = (List) msg.obj;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("user_id", objList.get(2));
                        object.put("nickname", objList.get(1));
                        object.put("rc_id", objList.get(3));
                        object.put("head_url", objList.get(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled()) {//VIP且已安装插件时跳转直播间
                        HostCommUtils.getInstance().setLastCallingUserId((String) objList.get(2));
                        HostCommUtils.getInstance().setDisable();
                        BaseManager.getInstance().jump2OneToOneVideoActivity(ChatFragmentActivity.this, (String) objList.get(0),object);
                    }
                    break;
                case 1000002:
                    showCenterToast("系统繁忙，请稍后再试");
                    break;
            }
        }

    };

    /**
     * Set by event 501: 1 when presents are enabled, 0 when they are not.
     */
    private int enableGift = 0;

    /**
     * Builds a new menu popup on every click. Only the report row is wired, and it forwards to
     * onClick with that row. The background drawable lets older PopupWindow versions close on an
     * outside touch or back.
     */
    private PopupWindow initPopupWindow() {
        View popupWindow_view = LayoutInflater.from(getThis()).inflate(R.layout.yh_user_chat_pop, null,false);
        final PopupWindow popwin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final LinearLayout type1 = (LinearLayout) popupWindow_view.findViewById(R.id.user_othershome_pop_report_ll);
        TextView type2 = (TextView) popupWindow_view.findViewById(R.id.user_othershome_pop_block_tx);

        type1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                popwin.dismiss();
                ChatFragmentActivity.this.onClick(type1);
            }
        });
        popwin.setBackgroundDrawable(new BitmapDrawable());
        return popwin;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yh_chat_back_ly:
                finish();
                break;
            case R.id.user_others_home_top_main_more_img_rl1://右上角按钮
                // Anchored under the more button.
                initPopupWindow().showAsDropDown(view);
                break;
            case R.id.user_othershome_pop_report_ll:
                showMyProgressDialog(null);
                // No request is sent; the spinner runs for 500 ms and a thank-you toast follows.
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        dismissDialog();
                        showToast("感谢您的举报，我们会在核实后处理");
                    }
                }, 500);
                break;
            case R.id.conversation_tips_close_iv:
                tipsLl.setVisibility(View.GONE);
                break;
            case R.id.jm_conversation_accept_gift_cacle_btn://回收礼物
                // Both buttons send event 202 with the gift bound in initAcceptGift or event 204;
                // only isAccept differs.
                requestAcceptGift(gift, false);
                break;
            case R.id.jm_conversation_accept_gift_accept_btn://接受礼物
                requestAcceptGift(gift, true);
                break;
            //vip status
            case R.id.yh_chat_buyvip_prompt_ll:
                AnalyticsTracker.onVipPromptClick();

                Intent intent = new Intent(this, VipActivity.class);

                // With a cached extra, analytics follow its type and a say-hello flag is passed;
                // after an upgrade the VIP page can reopen this class for the same target.
                if (messageExtra != null) {
                    String buyVip = messageExtra.getExtraType();

                    if (TextUtils.equals(buyVip, "sayhello")) {
                        if (messageExtra.getIsrbt() == 1) AnalyticsTracker.onRobotHelloVipClick();
                        else if (messageExtra.getIsrbt() == 2) AnalyticsTracker.onRealUserVipClick();
                    } else if (TextUtils.equals(buyVip, "invitedate")) {
                        if (messageExtra.getIsrbt() == 1) AnalyticsTracker.onRobotDateVipClick();
                        else if (messageExtra.getIsrbt() == 2) AnalyticsTracker.onRealUserVipClick();
                    }

                    if (TextUtils.equals(buyVip, "sayhello") || TextUtils.equals(buyVip, "replayhello")) {
                        MobclickAgentUtil.onEventSayHelloClickVipBlock();
                        intent.putExtra("isFromSayHello", true);
                    }
                }

                intent.putExtra("jump_class_after_openvip_success", ChatFragmentActivity.class);
                intent.putExtra("because_who_user_id", targetId);

                startActivity(intent);
                break;
            case R.id.yh_chat_free_chat_ll:
                // Type 2 with tag "free" is not cached for retry. The flag makes the successful
                // reply add one to today's used free chats.
                openFreeChat = true;
                requestContact(2, 200, "free", false);
                break;
            case R.id.yh_chat_temp_prompt_ll:
                // Sends a fixed "want to go" reply to the theme invitation; the send result comes
                // back as handler case 3.
                MessageUtil.sendCommonMessage("我想去", targetId, JsonUtils.createResponseInviteJson("response_invitetheme"), handler, 3);
                break;
            case R.id.yh_chat_replydate_prompt_ll:
                MobclickAgentUtil.onEventReplyDate(2);
                // -1 means unlimited. Otherwise, for example a limit of 2 with 2 used goes to the
                // VIP page, and 1 used sends event 401.
                if (MyApplication.dataConfig.getReplyLimitToday() == -1) {//无限制情况

                    showMyProgressDialog("addReply");
                    YhHttpInterface.confirmDate(messageExtra.getDateId(), null, null, null, 0L, 0).sendWithBody(getThis(), 401, "addReply");
                } else {
                    if (MyApplication.dataConfig.getReplyNumToday() >= MyApplication.dataConfig.getReplyLimitToday()) {
                        showToast("成为会员即可应约约会");
                        jump(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
                    } else {
                        showMyProgressDialog("addReply");
                        YhHttpInterface.confirmDate(messageExtra.getDateId(), null, null, null, 0L, 0).sendWithBody(getThis(), 401, "addReply");
                    }
                }
                break;
            case R.id.yh_chat_agreedate_prompt_ll:
                MobclickAgentUtil.onEventAgreeDateClick(2);
                // Sends event 402 while unlimited or under the limit, for example 1 of 2; at 2 of
                // 2 it goes to the VIP page.
                if (MyApplication.dataConfig.getFreeToAgreeLimitToday() == -1 || MyApplication.dataConfig.getFreeToAgreeNumToday() < MyApplication.dataConfig.getFreeToAgreeLimitToday()) {
                    showMyProgressDialog("agree_am");
                    YhHttpInterface.agree(messageExtra.getReplyid() + "", messageExtra.getDateId(), null, null).sendWithBody(getThis(), 402, "agree_am");
                } else {
                    showToast("成为会员即可同意约会");
                    jump(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
                }
                break;
            case R.id.yh_chat_gift_prompt_ll://单独推荐礼物
                //请求礼物列表
                MobclickAgentUtil.onEventSayHelloGiftNowClick();
                requestRecommendGift();
                break;
            case R.id.yh_chat_quick_reply_rl:
                MobclickAgentUtil.onEventSayHelloQuickReplyClick();
                // Needs greet from event 101; it is sent as a quick reply (type 2).
                sendRongIMMessage(greet.getMessageContent(), greet.getMessageExtra(), 2);
                break;
            //送礼物
            case R.id.jm_conversation_gifts_give_btn:
                MobclickAgentUtil.onEventSayHelloGiftClick();
                // Not affordable: both currencies open the same recharge page, and only the coin
                // label logs the block event. Affordable: the gift is bought with is_gift 2 and
                // money_type 1 for coins, 0 otherwise.
                if (!canGive) {
                    if (TextUtils.equals(moneyType, "金币")) {
                        MobclickAgentUtil.onEventSayHelloGiftGoldBlock();
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class);
                    } else {
                        jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class);
                    }
                } else {
                    requestBuyGood(2, gift.getId(), TextUtils.equals(moneyType, "金币") ? 1 : 0,targetId,0);
                }
                break;
            case R.id.jm_conversation_gifts_cancle_btn:
                // Closing the gift list returns to the gift prompt state.
                giftViewStub.setVisibility(View.GONE);
                updateButtomUI(NO_CHAT_TO_GIFT_PROMT_STATE, MyApplication.dataConfig.getHelloGiftText());
                break;
            case R.id.jm_conversation_presents_recharge_ll:
                com.umeng.analytics.MobclickAgent.onEvent(getThis(),"wo_lingyinbi_01");
                jumpClearTop(QuickPayFcoinPrivacyActivity.class, "page_tag", "mine");
                break;
            case R.id.jm_conversation_presents_give_btn:
                if (present != null) {
                    presentPopup.dismiss();
                    if (!TextUtils.isEmpty(targetId)) {
                        // Ids starting with "a" are sent as 0; the rong id argument stays null.
                        requestSendPresent(targetId.startsWith("a") ? 0 : Long.parseLong(targetId), null, present.getId());
                    }
                } else showToast("请选择要赠送的礼物");
                break;
            case R.id.yh_chat_bottom_gift_btn:
                // Live users open the full gift screen; others get the present popup after the
                // fragment closes its input board.
                if (BaseManager.getInstance().isLiveUser(targetId)) GiftActivity.JumpToMe(this, targetId, "", "", "");
                else {
                    fragment.hideBoard();
                    showPresentWindow();
                }
                break;
            case R.id.yh_chat_bottom_voice_btn:
                // Live users are looked up asynchronously and the result comes back as handler
                // case 1000001.
                if (BaseManager.getInstance().isLiveUser(targetId)) {//直播用户先获取用户信息再进入直播间
                    GetUserInfoModel getUserInfoModel = new GetUserInfoModel(handler);
                    getUserInfoModel.getUserInfo(targetId);
                } else {//如果是普通用户则语音,需要判断openconfig
                    // Fills callUserInfo now, which may take a network round trip, so event 331
                    // can still find it null.
                    if (callUserInfo == null) getUserInfo();
                    if (AgoraUtil.isOpenTalkConfig()) {
                        // Enough fcoin for the configured per-call price shows the pay dialog
                        // (type 1). Otherwise actual VIPs get the top-up dialog (type 2). Others
                        // are sent to the VIP page or quick pay, or shown the top-up dialog,
                        // depending on the config values below.
                        if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) showCallTalkDialog(1,
                                1);
                        else {
                            AnalyticsTracker.onCallTalkFcoinShort();

                            if (MyApplication.isActualVip()) showCallTalkDialog(2, 1);
                            else {
                                if (MyApplication.dataConfig != null) {
                                    // Interception setting 2 always sends the user to the VIP
                                    // page; setting 1 does so only when "everAudioCall" is true.
                                    if ((MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && SpHelper.getBoolean("everAudioCall")) || MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
                                        showToast("成为会员即可语音通话");
                                        jump(VipActivity.class);
                                    } else if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
                                        jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", Integer.valueOf(1));
                                    } else showCallTalkDialog(2, 1);
                                } else showCallTalkDialog(2, 1);
                            }
                        }
                    } else showToast("语音插件异常,请联系客服");
                }
                break;
        }
    }

    /**
     * Sends the gift as a rich message with the createJson extra. On success the gift panel is
     * hidden, the relation flag updated and the panel re-evaluated through notice. Errors are
     * ignored.
     */
    private void sendRIMRichMessage(Goods gift2, long end_timestamp) {
        String extra = createJson(gift2, end_timestamp);
        RichContentMessage richContentMessage = RichContentMessage.obtain(gift2.getName(), "我赠送了你一个礼物,希望你能喜欢", gift2.getImgUrl());
        richContentMessage.setExtra(extra);

        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, richContentMessage, "", "", new RongIMClient.SendMessageCallback() {
            @Override public void onSuccess(Integer integer) {
                showToast("赠送礼物成功");
                giftViewStub.setVisibility(View.GONE);
                MessageUtil.updateRelationMap(targetId, null, null, true, null, null, null, null, null);
                String cacheKey = "jm_message_extra_cache_" + MyApplication.getCurrentUserId() + targetId;
                String key = SpHelper.getString(cacheKey);
                notice(key);
            }

            @Override public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
            }
        }, null);
    }

    /**
     * Inflates the accept-gift stub; it may run only once, since later visits use
     * refreshAcceptGift. Lookups go through the activity because the stub's layout replaces it in
     * the hierarchy.
     */
    private void initAcceptGift(MessageExtra messageExtra) {
        gift = messageExtra.getGift();
        acceptGiftVs.inflate();
        acceptGiftMainRl = (RelativeLayout) findViewById(R.id.conversation_accept_gift_main_rl);
        acceptCancleBtn = (Button) findViewById(R.id.jm_conversation_accept_gift_cacle_btn);
        acceptConfirmBtn = (Button) findViewById(R.id.jm_conversation_accept_gift_accept_btn);
        acceptGiftImg = (SimpleDraweeView) findViewById(R.id.jm_conversation_accept_gift_img);
        acceptGiftCoinTx = (TextView) findViewById(R.id.jm_conversation_accept_gift_coin_num_tx);
        acceptGiftNameTx = (TextView) findViewById(R.id.jm_conversation_accept_gift_name_tx);
        acceptGiftDescTx = (TextView) findViewById(R.id.conversation_accept_gift_desc_tx);

        acceptCancleBtn.setOnClickListener(this);
        acceptConfirmBtn.setOnClickListener(this);
        acceptGiftMainRl.setOnClickListener(this);

        refreshAcceptGift((messageExtra != null) ? messageExtra.getSendUserName() : "");
    }

    /**
     * Shows the fcoin price, or the coin price times 100 when there is none: coin price 5 with
     * fcoin 0 shows 500 in the second currency.
     */
    private void refreshAcceptGift(String sendUserName) {
        acceptGiftImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
        double coinNum = gift.getPriceFcoin() != 0 ? gift.getPriceFcoin() : gift.getPriceCoin() * 100;
        acceptGiftNameTx.setText(gift.getName());
        acceptGiftCoinTx.setText(Tool.doubleTrans(coinNum) + "银币");
        acceptGiftDescTx.setText("恭喜你收到" + sendUserName + "赠送的礼物，礼物可回收银币！礼物将放入“我的-礼物”中，请注意查收哦~");
    }

    /**
     * A single option turns the whole header into one tap target, with throttled clicks and the
     * list hidden. Two or more options list under the hello text, which is hidden when empty. Both
     * paths post handler case 10. The stub is inflated on the first call only (the flag set in
     * onInflate), and every call rebinds the views to the given message. The single-option
     * colours, size and layout are not undone for a later list.
     */
    private void initOptionGroup(MessageExtra messageExtra) {
        final List<QuestionOption> messageExtraOption = messageExtra.getReplayContent();
        // Inflate on the first call; after that the stub field forwards visibility to the inflated
        // layout.
        if (!isOptionVSInflate) optionGroupVs.inflate();
        else optionGroupVs.setVisibility(View.VISIBLE);
        // Looked up again on each call; the lookup returns the same inflated views.
        optionGroupRl = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
        optionGroupRl.setOnClickListener(this);
        optionLyForLv = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
        helloContentTx = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
        helloContentTx.setVisibility(View.VISIBLE);
        // Any count other than one, including an empty list, takes the list branch.
        if (messageExtraOption.size() == 1) {
            helloContentTx.setText(messageExtraOption.get(0).getTitle());
            helloContentTx.setTextColor(Color.parseColor("#fafafa"));
            helloContentTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            helloContentTx.setGravity(Gravity.CENTER);
            helloContentTx.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            helloContentTx.setBackgroundColor(Color.parseColor("#F8694C"));
            helloContentTx.setOnClickListener(new ClickThrottleListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    handler.obtainMessage(10, messageExtraOption.get(0)).sendToTarget();
                }
            }));
            optionLyForLv.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(messageExtra.getHelloContent())) helloContentTx.setVisibility(View.GONE);
            else helloContentTx.setText(messageExtra.getHelloContent());
            // Clears any single-option tap handler that an earlier message installed.
            helloContentTx.setOnClickListener(null);
            optionLyForLv.setVisibility(View.VISIBLE);
            MsgOptionAdapter msgOptionAdapter = new MsgOptionAdapter(this, handler, messageExtraOption);
            optionLyForLv.setAdapter(msgOptionAdapter);
        }
    }

    /**
     * Inflates the gift list; callers pass a non-empty list and call this only before the stub is
     * inflated.
     */
    private void initGiftViewStub(final ArrayList<Goods> goodsArrayList) {
        giftViewStub.inflate();

        cancleBtn = (Button) findViewById(R.id.jm_conversation_gifts_cancle_btn);
        giveBtn = (Button) findViewById(R.id.jm_conversation_gifts_give_btn);
        rechargeTx = (TextView) findViewById(R.id.jm_conversation_gifts_recharge_tx);
        balanceTx = (TextView) findViewById(R.id.jm_conversation_gifts_balance_tx);

        giveBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

        giftsHlv = (HorizontalListView) findViewById(R.id.jm_conversation_gifts_hlv);
        // The list height is a third of the screen width, for example 360 px on a 1080 px screen.
        giftsHlv.getLayoutParams().height = MyApplication.phoneInfo.screenW / 3;

        LinearLayout giftLy = (LinearLayout) findViewById(R.id.jm_conversation_gift_ll);

        mGiftAdapter = new MsgGiftHLAdapter(this, handler, goodsArrayList);
        giftsHlv.setAdapter(mGiftAdapter);

        // Prices the first gift at once through handler case 12 so the balance line and button are
        // filled.
        handler.obtainMessage(12, goodsArrayList.get(0)).sendToTarget();

        giftLy.setOnClickListener(this);
    }

    /**
     * Only the coin price decides; the fcoin price is not read.
     */
    private boolean isCoin(double priceCoin, double priceFcoin) {
        if (priceCoin != 0) return true;
        else return false;
    }

    @Override public void onBackPressed() {
        // The fragment gets the back press first; the activity finishes only when the fragment
        // does not consume it.
        if (fragment == null) {
            super.onBackPressed();
        } else if (!fragment.onBackPressed()) {
            finish();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks a stub as inflated so later code changes its visibility instead of calling inflate()
     * again.
     */
    @Override public void onInflate(ViewStub v, View inflated) {
        switch (v.getId()) {
            case R.id.yh_chat_gift_viewstub:
                Logger.error("xxx","giftvs选项组被inflate");
                isGiftVSInflate = true;
                break;
            case R.id.yh_chat_option_group_viewstub:
                Logger.error("xxx","Option选项组被inflate");
                isOptionVSInflate = true;
                break;
            case R.id.yh_chat_accept_gift_viewstub:
                isAcceptGiftVSInflate = true;
                break;
        }
    }

    /**
     * Profile used to start a voice call; filled by getUserInfo, event 601 or vcDialBack.
     */
    private User callUserInfo;

    /**
     * Stores the user to call, then applies the same balance and VIP rules as the voice button.
     */
    @Override public void vcDialBack(User user) {
        this.callUserInfo = user;
        if (AgoraUtil.isOpenTalkConfig()) {
            if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) showCallTalkDialog(1,
                    1);
            else {
                AnalyticsTracker.onCallTalkFcoinShort();

                if (MyApplication.isActualVip()) showCallTalkDialog(2, 1);
                else {
                    if (MyApplication.dataConfig != null) {
                        if ((MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && SpHelper.getBoolean("everAudioCall")) || MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
                            showToast("成为会员即可语音通话");
                            jump(VipActivity.class);
                        } else if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
                            jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", Integer.valueOf(1));
                        } else showCallTalkDialog(2, 1);
                    } else showCallTalkDialog(2, 1);
                }
            }
        } else showToast("语音插件异常,请联系客服");
    }

    /**
     * Type 1 confirms a paid call and sends the request with type 0. Type 2 opens the fcoin
     * earning page. Exit only closes the dialog.
     */
    private void showCallTalkDialog(final int type, final int callType) {
        final PayFcoinPromptDialog payFcoinPromptDialog = new PayFcoinPromptDialog(getThis(), type);
        payFcoinPromptDialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override public void onExit() {
                payFcoinPromptDialog.dismiss();
            }

            @Override public void onStay() {
                switch (type) {
                    case 1:
                        requestCallTalk(callType, 0);
                        payFcoinPromptDialog.dismiss();
                        break;
                    case 2:
                        com.umeng.analytics.MobclickAgent.onEvent(getThis(),"wo_lingyinbi_01");
                        jumpClearTop(GainFcionActivity.class, "page_tag", "mine");
                        payFcoinPromptDialog.dismiss();
                        break;
                }
                payFcoinPromptDialog.dismiss();
            }
        });
        payFcoinPromptDialog.show();
    }

    private void requestCallTalk(int callType, int type) {
        // Returns with no request and no message when Agora is not online.
        if (!AgoraUtil.AgoraOnline()) return;
        showMyProgressDialog("requestCallTalk");
        YhHttpInterface.requestCallTalk(Long.valueOf(targetId), callType, type).sendWithBody(getThis(), 331, "requestCallTalk");
    }

    private void showPresentWindow() {
        // With no popup yet, event 501 builds it and calls back here to show it.
        if (presentPopup == null) requestPresentConfig(2, 501);
        else {
            // Each showing resets the selection to the first present and refreshes the balance
            // text.
            updatePresentPopup();
            if (windowOffY == 0) {
                presentPopup.getContentView().measure(0, 0);
                // Measured once. For example a 300 px popup, a 120 px button and 12 dp at density
                // 3 (36 px) give 456.
                windowOffY = presentPopup.getContentView().getMeasuredHeight() + mChatTalkGiftBtn.getMeasuredHeight() + Tool.dp2px(this, 12);//12dp
            }
            // Showing a popup on a finishing activity is skipped.
            if (isFinishing()) return;
            presentPopup.showAtLocation(mChatTalkGiftBtn, Gravity.BOTTOM, 0, 0);
        }
    }

    private void requestPresentConfig(int presentConfig0, int giftListHc) {
        showMyProgressDialog("present_config");
        YhHttpInterface.requestPresentConfig(presentConfig0).sendWithBody(getThis(), giftListHc, "present_config");
    }

    private void requestSendPresent(long toId, String rongId, String presentId) {
        showMyProgressDialog("present_send");
        YhHttpInterface.requestSendPresent(toId, rongId, presentId).sendWithBody(getThis(), 502, "present_send");
    }

    /**
     * The balance TextView is kept as the container's tag so updatePresentPopup can find it
     * without another lookup. The first present starts selected.
     */
    private void initPresentPopup(List<Present> presents) {
        presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View container = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents2, null);
        GridView presentGv = (GridView) container.findViewById(R.id.jm_conversation_presents_gv);
        TextView coinTv = (TextView) container.findViewById(R.id.jm_conversation_presents_coin_tv);
        LinearLayout recharge = (LinearLayout) container.findViewById(R.id.jm_conversation_presents_recharge_ll);
        Button giveBtn = (Button) container.findViewById(R.id.jm_conversation_presents_give_btn);

        present = presents.get(0);
        present.setSelect(true);

        presentAdapter = new PresentAdapter2(this, handler, presents);
        presentGv.setAdapter(presentAdapter);

        presentGv.setOnItemClickListener(this);
        recharge.setOnClickListener(this);
        giveBtn.setOnClickListener(this);

        container.setTag(coinTv);

        presentPopup.setContentView(container);
        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private void updatePresentPopup() {
        String fcoins = Tool.doubleTrans(MyApplication.user.getFcoin());
        TextView fcoinTv = (TextView) presentPopup.getContentView().getTag();
        fcoinTv.setText(fcoins);
        present = presentAdapter.getItem(0);
        presentAdapter.setSelect(0);
        presentAdapter.notifyDataSetChanged();
    }

    /**
     * Sends an empty text message whose extra is a "chat_gift" JSON with the present fields. A
     * JSONException skips the send, and the callbacks take no action.
     */
    private void sendPresentMessage(String presentId, String presentName, String presentSrc, int presentType, int presentPrice) {

        TextMessage tmpMsg = TextMessage.obtain("");
        io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tmpMsg);
        JSONObject msgJson;
        try {
            msgJson = new JSONObject();
            msgJson.put("extratype", "chat_gift");
            msgJson.put("presentId", presentId);
            msgJson.put("presentName", presentName);
            msgJson.put("presentSrc", presentSrc);
            msgJson.put("presentType", presentType);
            msgJson.put("presentPrice", presentPrice);

            tmpMsg.setExtra(msgJson.toString());
            msg.setContent(tmpMsg);

            RongIM.getInstance().sendMessage(msg,null, null,new IRongCallback.ISendMessageCallback() {

                @Override
                public void onSuccess(io.rong.imlib.model.Message arg0) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message arg0, RongIMClient.ErrorCode arg1) {

                }

                @Override
                public void onAttached(io.rong.imlib.model.Message arg0) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tapped present becomes the one the give button sends.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        present = presentAdapter.getItem(position);
        presentAdapter.setSelect(position);
        presentAdapter.notifyDataSetChanged();
    }

    @Override public void onInflateComplete() {
        initConversationView();
    }

    /**
     * Runs after the fragment inflates, so rc_extension and the call and gift buttons can now be
     * found. Voice and gift buttons appear only for actual VIPs, with the matching config open,
     * and never for system targets. Live users get the video icon and the higher per-minute label.
     * setTitle and setBottom run again so the input's visibility follows the default state.
     */
    private void initConversationView() {
        rongExtension = (RongExtension) findViewById(R.id.rc_extension);

        mChatTalkCallBtn = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
        mChatTalkGiftBtn = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);
        mChatTalkCallBtn.setOnClickListener(this);
        mChatTalkGiftBtn.setOnClickListener(this);

        boolean visible = MyApplication.isActualVip() && AgoraUtil.isOpenTalkConfig() && !FreeToChatUtil.targetIsSystem(targetId) ? true : false;
        mChatTalkCallBtn.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = MyApplication.isActualVip() && MyApplication.isOpenPresentConfig() && !FreeToChatUtil.targetIsSystem(targetId) ? true : false;
        mChatTalkGiftBtn.setVisibility(visible ? View.VISIBLE : View.GONE);

        mChatTalkCallIv = (ImageView) findViewById(R.id.yh_chat_bottom_voice_iv);
        mChatTalkCallTV = (TextView) findViewById(R.id.yh_chat_bottom_voice_tv);
        mChatTalkCallIv.setImageResource(BaseManager.getInstance().isLiveUser(targetId)
                ? R.drawable.massage_btn_video
                : R.drawable.massage_btn_call);
        mChatTalkCallTV.setText(BaseManager.getInstance().isLiveUser(targetId)
                ? "500银币/m"
                : "300银币/m");

        setTitle();
        setBottom();
    }

    private void initConversationData() {

    }

    /**
     * Keeps the matchmaker greeting to one send per activity instance, even if focus is gained
     * again before the delayed posts run.
     */
    private boolean matchmakerGreetingPosted;

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, but sends only once, while the matchmaker conversation has no
        // messages. The 1 s, 2 s and 3 s delays keep the greeting, the inserted reply and the
        // options in order. Inserted messages use targetId as sender, so they appear to come from
        // the other side.
        if (MyApplication.dataConfig.getMatchmaker_set() == 1 && TextUtils.equals(targetId, MyApplication.dataConfig.getMatchmaker_userid() + "")) {
            //会话为空时发送并插入固定内容
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                    // The flag is set before the posts are scheduled, so a second history reply
                    // that arrives before the first post runs does not schedule another set.
                    if ((messages == null || messages.size() == 0) && !matchmakerGreetingPosted) {
                        matchmakerGreetingPosted = true;
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                TextMessage tmpMsg = new TextMessage("嗨你好，我想找合适的另一半，您能帮我介绍吗？");
                                io.rong.imlib.model.Message msg = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tmpMsg);
                                // sendMessage sends the greeting as the current user's message;
                                // the next two posts only insert local messages.
                                RongIM.getInstance().sendMessage(msg, null, null, null, null);
                            }
                        }, 1000);
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                TextMessage tmpMsg = new TextMessage("hi，你好，我是红娘小红，很高兴能为您服务。在这里我将为您提供情感咨询，性格匹配等服务，愿能帮您挑选到合适的伴侣。请您描述下您对另一半的要求");
                                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, tmpMsg);
                            }
                        }, 2000);
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                OptionsMessage tmpMsg = new OptionsMessage();
                                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, tmpMsg);
                            }
                        }, 3000);
                    }
                }

                @Override public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }
}
