/*
 * Lets a user answer another user's date invitation with a typed message or a short voice
 * recording, optionally adding one of the recommended gifts. onCreate may request the recommended
 * gifts and binds the views. onResume reloads the date id, sponsor id, theme and sponsor sex from
 * SpHelper. A reply either uploads the recording first (request 455) and then posts confirmDate
 * (request 444), or posts confirmDate directly; successHC routes each response by its request
 * code. The messageRightImg tag ("text", "voice", "temp", "delete") is the shared state that
 * decides which input is shown and whether a recording is attached. Gift picks arrive as handler
 * message 12, and the isBalanceLow flag decides whether a reply is sent directly or first needs
 * confirmation.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.adapter.AdditionalGiftHLAdapter;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is also the click listener for the PromptDialog buttons, so onClick handles ids
 * from both the screen layout and the dialog layout.
 */
public class FreeReplyDateActivity extends BaseActivity implements View.OnClickListener {
    private AnimationDrawable frameAnim;
    /**
     * Server-side name of the uploaded recording, filled only by a successful upload (455); while
     * it is empty, sendDataToNet sends no sound fields.
     */
    public String fileName = "";
    private String fileURL = "";
    private TextView timeTx;
    private TextView temeTx;
    private ImageView messageRightImg;
    private RelativeLayout message1Rl;
    private LinearLayout giftHlvLy;
    private LinearLayout tineLy;
    private RelativeLayout playRl;
    private Button replyBtn, recordBtn;
    public int flag = 0;// 标示符
    public boolean isStop = true;
    private ImageView winkleImg;
    private LinearLayout backly;
    private Button playBtn;
    private String title;// 约会的主题
    private Long dateId; // 约会id
    private ReplyData replyData;
    public boolean plusEnable;
    public boolean miusEnable;
    private LinearLayout giftLy;
    private HorizontalListView giftHlv;
    private String theme;
    /**
     * Gift explanation page address taken from the 456 response; clicking the prompt text opens it
     * only when it is non-empty.
     */
    private String descHtml;


    private ImageView tineImg;
    private TextView additionalGiftPromtTx;
    private EditText messageEt;
    /**
     * Gift currently chosen through handler message 12; null makes confirmDate send gift id 0, and
     * it is cleared when the user confirms a reply without a gift.
     */
    private Goods gift;
    private long sponsorId;
    private int sex;
    private long sponsorUserId;
    /**
     * Set by record() before recording starts and cleared by the "delete" state; playback and the
     * text-or-voice check only act while it is non-null.
     */
    public String volumepath = null;// 录音文件路径
    private RelativeLayout balanceRemindRl;
    private RelativeLayout guidanceRl;
    private TextView goChargeTx;
    private TextView balanceNumTx;
    private String chargeTag;
    /**
     * When true, the reply button opens the low-balance dialog instead of submitting; it is set by
     * refreshBalance and reset by handler message 12 when a gift is dropped.
     */
    private boolean isBalanceLow;
    private Double dateLowestCoin;
    private boolean hasGift;
    private PromptDialog promptDialog;
    private TextView replyRemindTx;
    private long sponsorSex;
    private long giftId;
    private ArrayList<Goods> list;
    /**
     * Both permissions are requested together, with request code 7, whenever either one is
     * missing.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private LinearLayout right1Rl;
    private LinearLayout right2Rl;
    private LinearLayout right3Rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_free_replydate);
        // Read before requestGift because the recommended-gift request is keyed to this sponsor.
        sponsorUserId = SpHelper.getLong("sponsor_user_id");
        // When the present config is open, no recommended gifts are requested, so the gift list is
        // never filled.
        if (!MyApplication.isOpenPresentConfig()) {
            requestGift();
        }
        findView();
    }

    /**
     * Shows the balance in the gift's currency and decides whether it covers the gift's price. The
     * chosen currency also sets the recharge link's tag ("charge_fcoin" or "charge_coin"), which
     * onClick reads later.
     */
    protected void refreshBalance(Goods gift) {
        if (isFcoinGift(gift)) {
            // The balance is formatted into the reminder string and suffixed with the silver-coin
            // word for fcoin gifts.
            balanceNumTx.setText(Tool.formatPlaceHolder(getThis(),
                    new String[]{Tool.doubleTrans(MyApplication.user.getFcoin()
                            .doubleValue())},
                    R.string.free_reply_date_balance_remind)
                    + "银币");
            // A low balance shows the recharge link and sets isBalanceLow, so the next reply goes
            // through the confirmation dialog.
            if (Tool.isBalanceLowFcoin(gift.getPriceFcoin())) {
                goChargeTx.setVisibility(View.VISIBLE);
                goChargeTx.setTag("charge_fcoin");
                isBalanceLow = true;
            } else {
                goChargeTx.setVisibility(View.GONE);
                isBalanceLow = false;
            }
        } else {
            // Gold-coin branch, the same as above but using coin and priceCoin.
            balanceNumTx.setText(Tool.formatPlaceHolder(getThis(),
                    new String[]{Tool.doubleTrans(MyApplication.user.getCoin()
                            .doubleValue())},
                    R.string.free_reply_date_balance_remind)
                    + "金币");
            if (Tool.isBalanceLowCoin(gift.getPriceCoin())) {
                goChargeTx.setVisibility(View.VISIBLE);
                goChargeTx.setTag("charge_coin");
                isBalanceLow = true;
            } else {
                goChargeTx.setVisibility(View.GONE);
                isBalanceLow = false;
            }
        }
    }

    /**
     * Decides the currency from the gift field's gold-coin price. For example, priceCoin 0 returns
     * true (an fcoin gift), and priceCoin 20 returns false.
     */
    private boolean isFcoinGift(Goods goods) {
        if (gift.getPriceCoin() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables the reply button when there is non-empty text or a recorded file, and greys it out
     * otherwise.
     */
    private void checkState() {
        if (!(TextUtils.isEmpty(messageEt.getText().toString())) || volumepath != null) {
            replyBtn.setEnabled(true);
            replyBtn.setTextColor(Color.parseColor("#3F454B"));
        } else {
            replyBtn.setEnabled(false);
            replyBtn.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * The progress dialog is shown under the tag "obtain_recommend_gift". Request code 456 sends
     * the response to successHC's first case, which dismisses the dialog.
     */
    private void requestGift() {
        this.showMyProgressDialog("obtain_recommend_gift");
        YhHttpInterface.getRecommendGifts(sponsorUserId).sendWithBody(this.getThis(), 456, "obtain_recommend_gift");
    }

    @Override
    protected void onResume() {
        // Values are read again on every resume. refreshBalance then shows the current
        // MyApplication.user balance each time the screen returns.
        dateId = SpHelper.getLong("ReplyDate_dateId");
        sponsorId = SpHelper.getLong("sponsor_user_id");
        title = SpHelper.getString("ReplyDate_theme");
        sponsorSex = SpHelper.getLong("sponsor_sex");
        temeTx.setText(title);
        if (gift != null) {
            refreshBalance(gift);
        }
        super.onResume();
    }

    /**
     * cha is the recording length in whole seconds; time1 and time2 are the start and end times in
     * milliseconds.
     */
    int cha;
    Date mdata1, mdata2;
    long time1, time2;

    void findView() {
        goChargeTx = (TextView) this.findViewById(R.id.date_replydate_gocharge_tx);
        balanceNumTx = (TextView) this.findViewById(R.id.date_replydate_balance_coin_num_tx);
        balanceRemindRl = (RelativeLayout) this.findViewById(R.id.date_replydate_balance_remind_rl);
        replyRemindTx = (TextView) this.findViewById(R.id.date_replydate_reply_remind_tx);
        additionalGiftPromtTx = (TextView) this.findViewById(R.id.date_replydate_additional_gift_promt_tx);
        giftHlvLy = (LinearLayout) this.findViewById(R.id.date_replydate_gift_hlv_ll);
        tineImg = (ImageView) this.findViewById(R.id.date_replydate_additional_gift_tine_img);
        tineLy = (LinearLayout) this.findViewById(R.id.date_replydate_additional_gift_tine_ll);// 推荐礼物可展开和关闭
        giftLy = (LinearLayout) this.findViewById(R.id.date_replydate_additional_gift_ll); // 推荐礼物的整个布局
        giftHlv = (HorizontalListView) this.findViewById(R.id.date_replydate_gift_hlv);
        // The gift strip's height is one third of the screen width.
        giftHlv.getLayoutParams().height = MyApplication.phoneInfo.screenW / 3;
        timeTx = (TextView) this.findViewById(R.id.date_replydate_time_tx);
        temeTx = (TextView) this.findViewById(R.id.date_replydate_theme_tx);

        backly = (LinearLayout) this.findViewById(R.id.setting_replydate_back_ly);
        backly.setOnClickListener(this);
        messageEt = (EditText) this.findViewById(R.id.date_replydate_message_et);

        message1Rl = (RelativeLayout) this.findViewById(R.id.date_replydate_message1_rl);
        playRl = (RelativeLayout) this.findViewById(R.id.date_replydate_play_rl);

        messageRightImg = (ImageView) this.findViewById(R.id.date_replydate_message1_right_img);
        // The initial tag "text" means the text field is the active input; switchStateImg reads
        // this tag.
        messageRightImg.setTag("text");
        messageRightImg.setOnClickListener(this);

        replyBtn = (Button) this.findViewById(R.id.date_replydate_reply_btn);
        replyBtn.setOnClickListener(this);
        recordBtn = (Button) this.findViewById(R.id.date_replydate_record_btn);

        // Recording is driven by touch events, not clicks: pressing starts it, releasing ends it,
        // and moving out of the button stops it.
        recordBtn.setOnTouchListener(recordTouchListener);

        playBtn = (Button) this.findViewById(R.id.date_replydate_play_btn);
        playBtn.setOnClickListener(this);

        tineLy.setOnClickListener(this);
        goChargeTx.setOnClickListener(this);
        additionalGiftPromtTx.setOnClickListener(this);
        temeTx.setText(theme);
        winkleImg = (ImageView) this.findViewById(R.id.date_replydate_twinkle_img);

        // Frame animation that runs while a recording plays back.
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.content_chat_speak_animation);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_replydate_back_ly://返回
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the focused view's window token, so the current
                // focus must exist first.
                if (imm1.isActive() && getThis().getCurrentFocus() != null) {
                    imm1.hideSoftInputFromWindow(getThis().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                this.finish();
                break;
            case R.id.date_replydate_reply_btn:// 发表
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(messageEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // With a low balance the dialog lets the user go ahead without the gift; its
                // confirm button reaches the case that clears gift.
                if (!isBalanceLow) {
                    submitReply();
                } else {
                    showBalanceLowDialog();
                }
                break;
            case R.id.date_replydate_message1_right_img:// 切换按钮
                // Tag transitions are text→voice, voice→text, temp→delete, and delete→voice
                // (delete also drops the recording).
                switchStateImg(messageRightImg.getTag());
                break;
            case R.id.date_replydate_play_btn://回听语音
                if (volumepath != null) {
                    startPlaying(volumepath);
                }
                break;
            case R.id.date_replydate_additional_gift_tine_ll:// 推荐礼物

                // The gift list and both prompt texts are shown or hidden together; the analytics
                // event fires only on opening.
                if (giftHlvLy.getVisibility() == View.VISIBLE) {
                    giftHlvLy.setVisibility(View.GONE);
                    additionalGiftPromtTx.setVisibility(View.GONE);
                    replyRemindTx.setVisibility(View.GONE);
                } else {
                    MobclickAgentUtil.onEventReplyDateAddGiftClick();
                    giftHlvLy.setVisibility(View.VISIBLE);
                    additionalGiftPromtTx.setVisibility(View.VISIBLE);
                    replyRemindTx.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.date_replydate_additional_gift_promt_tx:// 礼物说明页面

                if (!TextUtils.isEmpty(descHtml)) {
                    jump(GiftbenefitsActivity.class, "html_adress", descHtml);
                }
                break;
            case R.id.date_replydate_gocharge_tx:
                // Both tags open the same recharge screen and pass this class as the screen to
                // return to after success; only the gold-coin path logs an analytics event.
                chargeTag = (String) goChargeTx.getTag();
                if (TextUtils.equals(chargeTag, "charge_fcoin")) {
                    jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", FreeReplyDateActivity.class);
                } else if (TextUtils.equals(chargeTag, "charge_coin")) {
                    MobclickAgentUtil.onEventReplyDateGiftGoldBlock();
                    jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", FreeReplyDateActivity.class);
                }

                break;
            // These ids are the PromptDialog buttons wired up in showBalanceLowDialog.
            case R.id.jm_main_prompt_cancle_btn://金币不足，取消提示对话框
                if (promptDialog != null && promptDialog.isShowing()) {
                    promptDialog.dismiss();
                }
                break;
            case R.id.jm_main_prompt_confirm_btn://金币不足确认提示对话框
                // Clearing gift before submitting makes confirmDate send gift id 0, so the reply
                // goes out without the gift.
                gift = null;
                submitReply();
                break;

            default:
                break;
        }

    }

    /**
     * The tag "delete" is the state after a finished recording, so the audio is uploaded first
     * (455) and its success continues into sendDataToNet. Any other state posts directly. Both
     * paths share the "addReply" dialog tag.
     */
    private void submitReply() {
        showDialog("应约中...", "addReply");
        if (TextUtils.equals((String) messageRightImg.getTag(), "delete")) {// 语音
            YhHttpInterface.uploadAudio(new File(volumepath)).sendWithBody(getThis(), 455, "addReply");
        } else {
            sendDataToNet();
        }
    }

    /**
     * A new dialog is built on each call, and both of its buttons route back to onClick.
     */
    private void showBalanceLowDialog() {
        promptDialog = new PromptDialog(getThis(), R.style.Dialog);
        promptDialog.confirmBtn.setText("确认约会");
        promptDialog.promptTx.setText("您的余额不足，不能追加礼物应约，是否继续应约？");
        promptDialog.confirmBtn.setTextColor(getResources().getColor(R.color.subject_color));
        promptDialog.cancelBtn.setOnClickListener(this);
        promptDialog.confirmBtn.setOnClickListener(this);
        promptDialog.show();
    }

    /**
     * Text is sent only while the text field is visible, so in voice states content is null even
     * if text was typed. For example, a 7-second recording uploaded as file X is sent with sound X
     * and soundTime "7". The gift id is 0 when no gift is chosen, and request code 444 routes the
     * reply to successHC.
     */
    public void sendDataToNet() {
        String content = null;
        if (messageEt.getVisibility() == View.VISIBLE) {// 说明是文字
            content = messageEt.getText().toString();
        }
        String sound = fileName;
        String soundTime = String.valueOf(cha);
        // fileName starts as "" and only the upload fills it, so text replies send both sound
        // fields as null.
        if (fileName.equals("") || fileName == null) {
            sound = null;
            soundTime = null;
        }
        YhHttpInterface.confirmDate(dateId, content, sound, soundTime, gift == null ? 0L : gift.getId(), 0)
                .sendWithBody(getThis(), 444, "addReply");
    }

    /**
     * Applies the layout for the given tag and stores the next tag; an unknown tag changes
     * nothing. "temp" is entered after a successful recording and shows the playback row, while
     * "delete" clears volumepath.
     */
    protected void switchStateImg(Object tag) {
        String state = (String) tag;
        if (TextUtils.equals(state, "text")) {
            messageEt.setVisibility(View.GONE);
            recordBtn.setVisibility(View.VISIBLE);
            messageRightImg.setTag("voice");
            messageRightImg.setBackgroundResource(R.drawable.tomeet_btn_keyboard);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden when switching to voice input, since the text field becomes
            // hidden.
            imm.hideSoftInputFromWindow(messageEt.getWindowToken(), 0);
        } else if (TextUtils.equals(state, "voice")) {
            messageEt.setVisibility(View.VISIBLE);
            recordBtn.setVisibility(View.GONE);
            messageRightImg.setTag("text");
            messageRightImg.setBackgroundResource(R.drawable.tomeet_btn_voice);
        } else if (TextUtils.equals(state, "delete")) {
            messageEt.setVisibility(View.GONE);
            playRl.setVisibility(View.GONE);
            recordBtn.setVisibility(View.VISIBLE);
            messageRightImg.setTag("voice");
            messageRightImg.setBackgroundResource(R.drawable.tomeet_btn_keyboard);
            volumepath = null;

        } else if (TextUtils.equals(state, "temp")) {
            messageEt.setVisibility(View.GONE);
            recordBtn.setVisibility(View.GONE);
            playRl.setVisibility(View.VISIBLE);
            messageRightImg.setTag("delete");
            messageRightImg.setBackgroundResource(R.drawable.tomeet_btn_delete);
        }

    }

    @Override
    public void successHC(HttpResponse2 res, int t) {
        JSONObject json = res.toJsonObject();
        switch (t) {
            case 456:
                this.dismissDialog();
                JSONObject obj = res.toJsonObject();
                if (obj.optInt("ret") == 0) {
                    list = JsonToObj.jsonToRecommendGifts(obj);
                    if (list != null && list.size() > 0) {
                        initGift(list);
                        // Even with gifts returned, the panel stays hidden when the present config
                        // is open.
                        giftLy.setVisibility(MyApplication.isOpenPresentConfig() ? View.GONE : View.VISIBLE);
                    } else {
                        giftLy.setVisibility(View.GONE);
                    }
                    descHtml = obj.optString("gift_descrition_html");
                } else
                    showToast(res.getString("msg"));
                break;
            case 455:
                obj = res.toJsonObject();
                // A successful upload chains into confirmDate while the "addReply" dialog is still
                // showing; the dialog closes in the 444 case, or here on failure.
                if (obj.optInt("ret") == 0) {
                    fileName = res.toJsonObject().optString("file_name");
                    fileURL = res.toJsonObject().optString("url");
                    sendDataToNet();
                } else {
                    this.dismissDialog();
                    showToast(res.getString("msg"));
                }
                break;
            case 444:
                this.dismissDialog();
                if (json.optInt("ret") == 0) {
                    showToast("应约成功，请耐心等待回复！");
                    // Builds the ReplyData handed onward: the replier list, the reply id, and the
                    // gift id from the response.
                    replyData = new ReplyData();
                    List<User> replyers = JsonToObj.jsonToReplyPersons(json);
                    replyData.setReplyerList(replyers);
                    ReplyMessage replyMessage = new ReplyMessage();
                    replyMessage.setReplyId(json.optString("reply_id"));
                    Goods newgift;
                    if (replyMessage.getGift() == null) {
                        newgift = new Goods();
                    } else {
                        newgift = replyMessage.getGift();
                    }
                    // optLong gives 0 when gift_id is absent, so newgift always has an id and 0
                    // means no gift.
                    newgift.setId(json.optLong("gift_id"));
                    replyMessage.setGift(newgift);
                    replyData.setReplyMessage(replyMessage);
                    // The daily reply counter is raised only for users who are not privilege VIPs.
                    if (!MyApplication.isPrivilegeVip()) {// 非特权会员累计今日应约次数
                        MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() + 1);
                        Logger.error("xxx", "今天已应约次数             " + MyApplication.dataConfig.getReplyNumToday());
                    }
                    if (promptDialog != null && promptDialog.isShowing()) {
                        promptDialog.dismiss();
                    }
                    // Local balances are replaced with the coin and fcoin values from the
                    // response.
                    MyApplication.refreshCurrentBalance(Double.valueOf(json.optDouble("coin")), Double.valueOf(json.optDouble("fcoin")));
                    // A "yes" flag stored under this date id marks a reply made after recharging.
                    // That path logs the stored pay type, clears the flag and opens
                    // DetailTestActivitiy; otherwise replyData is returned to the caller as
                    // RESULT_OK.
                    if (TextUtils.equals(SpHelper.getString("charge_reply_date_success" + dateId), "yes")) {
                        MobclickAgentUtil.onEventReplyDateSuccess(Integer.parseInt(SpHelper.getString("charge_reply_date_pay_type" + dateId)));
                        SpHelper.putString("charge_reply_date_success" + dateId, null);
                        jumpBefore(DetailTestActivitiy.class, "charge_replyData", replyData);
                    } else {
                        MobclickAgentUtil.onEventReplyDateSuccess(0);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("replyData", replyData);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    hasGift = false;
                    MessageUtil.updateRelationMap("" + sponsorId, null, true, false, dateId.longValue() + "");
                    // hasGift is true only when the response carries a non-zero gift id; it picks
                    // the welcome text and is read later by handler message 1.
                    if (newgift != null && newgift.getId() != 0) {//友盟统计礼物
                        MobclickAgentUtil.onEventReplyDateGiftSuccess();
                        hasGift = true;
                    }
                    String welcome = "";
                    if (hasGift) {
                        welcome = "我花重金选了一件礼物应约了你的约会\"" + title + "\"，我这么有诚意，选我吧！" + "\n\n" + "查看约会";
                    } else {
                        welcome = "我很有兴趣赴约，怎么联系你。";
                    }
                    // The message attachment carries the date id, the reply id parsed as a long,
                    // and this user's id.
                    String json1 = JsonUtils.createAddReplyJson("addreply", dateId, Long.parseLong(json.optString("reply_id")), MyApplication.user.getUserId(), "约会详情");
                    // handler with what 1 receives the send callback, which updates the relation
                    // with the sponsor's sex when a gift was given.
                    MessageUtil.sendCommonMessage(welcome, "" + sponsorId, json1, handler, 1);
                    MessageUtil.updateRelationMap(sponsorId + "", 1);
                    MessageUtil.setRelationEstablish(sponsorId + "");
                    AnalyticsTracker.onDateReplied();
                    this.finish();
                } else
                    showToast(res.getString("msg"));
                break;
            default:
                break;
        }

    }

    /**
     * The adapter gets the handler so that a gift pick posts message 12 back to this activity.
     */
    private void initGift(ArrayList<Goods> gifts) {
        AdditionalGiftHLAdapter giftHLAdapter = new AdditionalGiftHLAdapter(
                this.getThis(), handler, gifts);
        giftHlv.setAdapter(giftHLAdapter);
    }

    /**
     * isruning is true only between a successful recorder start and the next rel().
     */
    private MediaRecorder mediaRecorder = null;
    private boolean isruning = false;

    View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        // The button's visible bounds, captured on each press and used by ACTION_MOVE to detect
        // the finger leaving.
        private Rect r = new Rect();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            float x, y;
            x = event.getX();
            y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.getLocalVisibleRect(r);
                    // A recorder left running from an earlier press is stopped and released first;
                    // stop may throw when little or nothing was recorded, so errors are ignored.
                    if (isruning) {
                        try {
                            mediaRecorder.stop();
                        } catch (Exception e) {
                        }
                        try {
                            mediaRecorder.release();
                        } catch (Exception e) {
                        }
                    }
                    // If either permission is missing, checkSelfPermission starts a request and
                    // recording waits for onRequestPermissionsResult.
                    if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) && checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
                        // Reset to null because record() builds a recorder only when none exists.
                        mediaRecorder = null;
                        mdata1 = new Date();
                        time1 = mdata1.getTime();
                        recordBtn.setText("松开结束");
                        record();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release and move events are ignored when no recording is running, for
                    // example after a denied permission or a failed start.
                    if (!isruning) {
                        return false;
                    }
                    recordBtn.setText("按住说话");
                    endRecor();
                    break;
                case MotionEvent.ACTION_MOVE: // 手指移出按钮区域则取消录音
                    if (!isruning) {
                        return false;
                    }
                    // Touch coordinates are relative to the button; leaving its bounds stops the
                    // recorder without moving to the playback state.
                    if (x > r.right || x < r.left || y < r.top || y > r.bottom) {
                        rel();
                        showToast("已取消录制语音");
                    }
                    // Every move event also checks the 40-second limit.
                    end40Recor();
                    break;
            }
            return false;
        }
    };


    /**
     * Builds and starts a fresh AMR narrowband recorder at a fixed path. Any earlier file there is
     * deleted first, so only one recording exists at a time.
     */
    public void record() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            volumepath = Environment.getExternalStorageDirectory() + "/yuehui/audio/test_Audio.amr";
            File dir = new File(volumepath);
            // The parent folder is created before the file is checked and written.
            dir.getParentFile().mkdirs();
            if (dir.exists()) {
                dir.delete();
            }
            mediaRecorder.setOutputFile(volumepath);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                // isruning is set only after start succeeds; a failure shows a toast and leaves it
                // false.
                isruning = true;

            } catch (Exception e) {
                e.printStackTrace();
                showToast("录制失败，请检查麦克风权限");
            }
        }
    }

    /**
     * Called on release, cancel, the time limit and destroy. It stops and releases the recorder,
     * ignores errors, and drops the reference so the next record() builds a new one.
     */
    private void rel() {
        isruning = false;
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
        }
        try {
            mediaRecorder.release();
        } catch (Exception e) {
        }
        mediaRecorder = null;
    }

    /**
     * Recordings shorter than 1000 ms are rejected with a toast and the state does not change. For
     * example, a press at 10,000 ms released at 13,700 ms gives cha = 3, shown as "3'".
     */
    private void endRecor() {
        rel();
        mdata2 = new Date();
        time2 = mdata2.getTime();

        if (time2 - time1 < 1000) {
            showToast("录音时间太短");
            return;
        }
        // Integer division truncates to whole seconds.
        cha = (int) ((time2 - time1) / 1000);
        messageRightImg.setTag("temp");
        switchStateImg(messageRightImg.getTag());
        winkleImg.setBackgroundResource(R.drawable.content_chat_speak_3);
        timeTx.setText(String.valueOf(cha) + "'");

    }

    // 录音达到40秒时自动结束
    private void end40Recor() {
        // Ends recording once 40,000 ms have passed since time1, for example at 40,500 ms, which
        // gives cha = 40, and moves to the playback state.
        mdata2 = new Date();
        time2 = mdata2.getTime();
        if (time2 - time1 >= 40000) {
            rel();
            cha = (int) ((time2 - time1) / 1000);
            messageRightImg.setTag("temp");
            switchStateImg(messageRightImg.getTag());
            timeTx.setText(String.valueOf(cha) + "'");
        }

    }

    private MediaPlayer mPlayer = null;

    /**
     * Releases any previous player so only one plays at a time, then prepares the local file and
     * starts it. The speaking animation runs until the completion listener restores the static
     * image.
     */
    private void startPlaying(String path) {
        if (path == null) {
            return;
        }
        try {

            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            winkleImg.setBackgroundDrawable(frameAnim);
            frameAnim.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    frameAnim.stop();
                    winkleImg.setBackgroundResource(R.drawable.content_chat_speak_3);
                }
            });
        } catch (Exception e) {
            mPlayer.release();
            e.printStackTrace();
        }
    }


    /**
     * Releases and drops the player so a later call does nothing.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground.
        try {
            stopPlaying();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            stopPlaying();
        } catch (Exception e) {
        }
        // A recording still running when the screen is destroyed is stopped and released.
        if (isruning) {
            rel();
        }
        super.onDestroy();
    }

    /**
     * Message 12 comes from the gift adapter: obj is the Goods and the sign of arg1 decides the
     * outcome. A value of 0 or more shows the balance line and checks it; a negative value hides
     * it and clears the gift and the low-balance flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    gift = (Goods) msg.obj;
                    long balance = msg.arg1;
                    if (balance >= 0) {// 金币余额是否够支付礼物
                        balanceRemindRl.setVisibility(View.VISIBLE);
                        refreshBalance(gift);
                    } else {
                        balanceRemindRl.setVisibility(View.GONE);
                        gift = null;
                        isBalanceLow = false;
                    }
                    break;
                // Posted by sendCommonMessage; the relation update runs only when the reply
                // carried a gift.
                case 1:
                    if (hasGift) {
                        MessageUtil.updateRelationMap(sponsorId + "", null, null, null, null, sponsorSex + "", null, null, null);
                    }
                    break;
            }
        }
    };

    /**
     * Enter and D-pad center are consumed here, so they never reach the views: no line break is
     * added to the message field and no key-triggered click happens.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests the whole
     * REQUESTED_PERMISSIONS array and returns false, so the caller must wait for the result
     * callback.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Logger.error("add", "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    /**
     * When every result is granted and the record button is still held, recording starts right
     * away, timed from this moment. A grant after the finger was lifted starts nothing; the user
     * presses again. An empty result (a cancelled request) counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts false for an empty result array, and the loop stops at the first denial; for
        // example [GRANTED, DENIED] gives false.
        boolean hasAllPermission = grantResults.length > 0;
        for (int granted : grantResults) {
            hasAllPermission = (granted == PackageManager.PERMISSION_GRANTED);
            if (!hasAllPermission)
                break;
        }
        if (hasAllPermission) {
            if (!recordBtn.isPressed())
                return;
            mediaRecorder = null;
            mdata1 = new Date();
            time1 = mdata1.getTime();
            record();
        } else {
            showToast("请在应用设置中打开录音权限");
        }
    }
}
