/*
 * Shows a dialog-styled recharge sheet that loads coin price tiers from the server, lets the user
 * pick a tier and a payment channel, creates an order, and hands it to Alipay or WeChat through
 * their SDK or an embedded H5 page. Network replies reach successHC keyed by request code: 87
 * toggles channel visibility, 110 fills the tier grid, 111 and 112 create orders, 212, 311 and 312
 * check order status, and 120 refreshes the balance and closes the sheet. Payment results arrive
 * as the broadcasts action_order_payment_success and action_order_payment_failed. The registered
 * receiver turns them into analytics reports and then either a balance refresh or an error report.
 * The pay controls stay disabled while a request is pending and are re-enabled by its reply, and
 * checkP must hold a tier before any order is made.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinTypeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.AnalyticsTracker;
import frame.analytics.service.MyBackService;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.listener.ClickThrottleListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *快捷充值
 */
public class QuickPayFcoinPrivacyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 充值类型 */
    private FcoinTypeAdapter mAdapter;
    /** 类型描述 */
    private TextView mDescribeTv;
    /** 类型列表 */
    private GridView mGridView;
    /** 微信支付 */
    private FrameLayout wechatpayFl;
    /** 支付宝支付 */
    private FrameLayout alipayFl;
    /** 关闭 */
    private ImageView closeIv;
    /**
     * Tier the user has selected in the grid. It stays null until the tier reply (code 110) sets
     * it to the first entry, and it is read when an order is created and when a payment succeeds.
     */
    private PayTag checkP = null;
    /** 微信API */
    private IWXAPI iwxapi; // made in onCreate: the SDK needs the attached context
    /**
     * Set only after a WeChat order has been handed off (SDK or H5 page), so that the next
     * onResume checks that order's status once; a payment broadcast also clears it.
     */
    private boolean gotoWechatPay = false ;
    /** 充值方式 */
    private int payType = 0;

    /** 充值类型 */
    private List<PayTag> payTags;
    /** 微信单选按钮 */
    private RadioButton weChatPayRb;
    /** 支付宝单选按钮 */
    private RadioButton aLiPayRb;
    /** 立即充值 */
    private TextView confirmTx;
    /** 描述区域 */
    private LinearLayout describeLl;
    /** 提示文本 */
    private TextView promptTx;
    /** 当前余额 */
    private TextView balanceTx;
    /** 倒计时秒数 */
    private int minuteDuration;
    /** 页面类型 */
    private String type;
    /** 显示倒计时的文本 */
    private TextView timeTx;
    /**
     * Timer and task drive the countdown shown in timeTx; stopTimer cancels and nulls both, so
     * calling it twice or without a running timer is harmless.
     */
    private Timer timer;//计时器
    private TimerTask timerTask;//计时器任务

    /**
     * Trade number taken from the latest order reply. It is used by the WeChat status check in
     * onResume and by failure reports; it stays null until an order reply has arrived.
     */
    private String orderTradeNo;

    /** 支付方式选择 */
    CompoundButton.OnCheckedChangeListener onChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button updates payType, so 0 means Alipay and 1 means WeChat.
            // onClick later maps these to handler messages 111 and 112.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.quick_pay_fcoin_type_wechatpay:
                        payType = 1;
                        break;
                    case R.id.quick_pay_fcoin_type_alipay:
                        payType = 0;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initView because the WeChat click paths call
        // iwxapi.isWXAppInstalled.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.yh_quick_pay_fcoin_privacy_layout);
        // 设置窗口的大小及动画
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
        // type and time are read only here, so a later intent delivered through onNewIntent does
        // not change the layout or the countdown.
        type = this.getIntent().getStringExtra("type");
        minuteDuration = this.getIntent().getIntExtra("time",0);
        // initView must run before getFcoinPriceConfig, which disables the pay views that initView
        // looks up.
        initView();
        getFcoinPriceConfig();
        registerReceiver();

        AnalyticsTracker.trackQuickPayPageOpen();

        // Request code 87: its reply can hide the WeChat or Alipay entry depending on flags in the
        // response.
        YhHttpInterface.getShareContent().send(getThis(),87);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest one; the fields already
        // filled from the first intent are not refreshed.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from a WeChat hand-off, asks the server for the order's state under code
        // 212. The flag is cleared immediately so that later resumes do not repeat the check.
        if(gotoWechatPay){
            showMyProgressDialog(null);
            // 微信支付检查
            YhHttpInterface.checkOrderStat("weixin",orderTradeNo).send(getThis(),212);
            gotoWechatPay = false ;
        }
    }

    private void initView(){
        mGridView=(GridView) findViewById(R.id.quick_pay_fcoin_type_gv);
        mDescribeTv=(TextView) findViewById(R.id.quick_pay_fcoin_describe_tv);
        alipayFl = (FrameLayout) findViewById(R.id.quick_pay_type_alipay_fl);
        wechatpayFl = (FrameLayout) findViewById(R.id.quick_pay_type_wechatpay_fl);
        closeIv = (ImageView) findViewById(R.id.quick_pay_fcoin_close_iv);

        // The price line is shown only when talk pricing is enabled. For example, a price of 12000
        // per 60-second unit renders as 12,000银币/分钟, grouped by DecimalFormat and followed by
        // payTimeUnit.
        if (AgoraUtil.isOpenTalkConfig()){
            mDescribeTv.setVisibility(View.VISIBLE);
            mDescribeTv.setText(new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) + "银币/" + payTimeUnit());
        }else {
            mDescribeTv.setVisibility(View.GONE);
        }

        mGridView.setOnItemClickListener(this);
        mDescribeTv.setOnClickListener(this);
        // Only the two channel frames go through the ClickThrottleListener built with 1500; the
        // close icon and confirm button call onClick directly.
        ClickThrottleListener listener = new ClickThrottleListener(this,1500);
        alipayFl.setOnClickListener(listener);
        wechatpayFl.setOnClickListener(listener);
        closeIv.setOnClickListener(this);

        weChatPayRb = findViewById(R.id.quick_pay_fcoin_type_wechatpay);
        aLiPayRb = findViewById(R.id.quick_pay_fcoin_type_alipay);
        weChatPayRb.setOnCheckedChangeListener(onChangeListener);
        aLiPayRb.setOnCheckedChangeListener(onChangeListener);
        // Alipay starts checked, which leaves payType at 0 so the confirm button orders through
        // Alipay by default.
        aLiPayRb.setChecked(true);

        describeLl = (LinearLayout)findViewById(R.id.quick_pay_fcoin_describe_ll);
        confirmTx = (TextView)findViewById(R.id.quick_pay_fcoin_confirm_tx);
        confirmTx.setOnClickListener(this);
        promptTx = (TextView) findViewById(R.id.quick_pay_fcoin_prompt_tx);
        balanceTx = (TextView) findViewById(R.id.quick_pay_fcoin_balance_tx); //当前余额
        timeTx = (TextView) findViewById(R.id.quick_pay_fcoin_pp_time);
        // Each recognised type chooses which of the describe area, prompt, balance and countdown
        // views are visible. An unknown or missing type leaves the layout defaults.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("call_answer")) {
                describeLl.setVisibility(View.VISIBLE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.VISIBLE);
                timeTx.setVisibility(View.GONE);
                balanceTx.setText("银币余额：" + MyApplication.user.getFcoin());

            }

            if (type.equals("recharge")) {
                describeLl.setVisibility(View.GONE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.GONE);
                //显示倒计时 minuteDuration
                if (minuteDuration > 0) {
                    timeTx.setVisibility(View.VISIBLE);
                    startTimer();
                } else {
                    timeTx.setVisibility(View.GONE);
                }
            }
            if (type.equals("gift_recharge")) {
                describeLl.setVisibility(View.GONE);
                promptTx.setVisibility(View.VISIBLE);
                balanceTx.setVisibility(View.VISIBLE);
                balanceTx.setText("银币余额：" + MyApplication.user.getFcoin());
                timeTx.setVisibility(View.GONE);
            }

        }

    }


    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts message 444 and the
                // handler updates timeTx.
                handler.sendEmptyMessage(444);
            }
        };
        // No initial delay, so the first value appears immediately and then ticks every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }


    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 时间换算
     * timeLong
     */

    public String timeCalculate(long timeLong) {
        // Splits a count of seconds into days, hours, minutes and seconds. For example, 90061
        // gives 1 day, 25 - 24 = 1 hour, 1501 - 1440 - 60 = 1 minute and 1 second, which formats
        // as "1 day 01:01:01".
        long days = Math.round(timeLong) / (24 * 3600);     //天
        long hours = Math.round(timeLong) / 3600 - 24 * days;     //时
        long minutes = Math.round(timeLong) / 60 - 24 * 60 * days - 60 * hours;     //分
        long seconds = Math.round(timeLong) % 60;     //秒
        String daysTime;
        String hourTime;
        String minutesTime;
        String secondsTime;
        String timeAll;

        if (days == 1) {
            daysTime = String.format("%d day ", days);
        } else {
            daysTime = "";
        }
        if (days > 1) {
            daysTime = String.format("%d days ", days);
        }

        // Under one hour, the hour field is dropped: 125 becomes "02:05" and 3725 becomes
        // "01:02:05".
        if (hours < 1) {
            String format = "%02d:%02d";
            hourTime = String.format(format, minutes, seconds);
        } else {
            String format = "%02d:%02d:%02d";
            hourTime = String.format(format, hours, minutes, seconds);
        }
        timeAll = daysTime + hourTime;
        return timeAll;
    }


    /**
     * 获取计费单位
     * @return
     */
    private String payTimeUnit(){
        String time = "" ;
        // The whole-minute count is prefixed only when it exceeds 1. A unit of 120 gives "2分钟",
        // while 60 gives just "分钟".
        if(MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60 > 1){
            time = time+MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60 ;

        }
        if(MyApplication.dataConfig.getAudio_talk_pay_timeunit() % 60 == 0){
            time = time + "分钟" ;
        }else{
            // Any unit that is not a whole number of minutes replaces the text built so far with
            // seconds: 90 gives "90秒", and 150 gives "150秒" rather than a minute count.
            time = MyApplication.dataConfig.getAudio_talk_pay_timeunit()+"秒";
        }
        return time;
    }

    private void getFcoinPriceConfig(){
        showMyProgressDialog(null);
        // Request code 110 fetches the tiers. The pay controls stay disabled until its reply sets
        // checkP.
        YhHttpInterface.rechargeTag(true).send(getThis(), 110);
        setPayClickable(false);
    }

    private void setPayClickable(boolean b){
        alipayFl.setClickable(b);
        wechatpayFl.setClickable(b);
        confirmTx.setClickable(b); // the confirm button too: it orders checkP, null until the tiers arrive
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_pay_fcoin_close_iv://关闭
                showExitDialog();
                break;
            case R.id.quick_pay_type_wechatpay_fl: //点击微信
                // Stops before any order is created when WeChat is missing, so the server never
                // gets an order that could not be paid.
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("请先安装微信或使用其它支付方式");
                    return;
                }
                handler.obtainMessage(112).sendToTarget();
                break;
            case R.id.quick_pay_type_alipay_fl://点击支付宝
                handler.obtainMessage(111).sendToTarget();
                break;
            case R.id.quick_pay_fcoin_confirm_tx://立即充值
                // The confirm button follows the radio choice, sending the same handler messages
                // as tapping a channel frame directly.
                if (payType == 0){
                    handler.obtainMessage(111).sendToTarget();
                } else if (payType == 1) {
                    if (!iwxapi.isWXAppInstalled()) {
                        showToast("请先安装微信或使用其它支付方式");
                        return;
                    }
                    handler.obtainMessage(112).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped tier and passes the position to the adapter so it can redraw the
        // selection.
        checkP = payTags.get(position);
        mAdapter.notifyDataSetChanged(position);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // The first argument is the channel code sent to the server (1 for Alipay, 2
                    // for WeChat), and the second is the request code whose reply successHC
                    // handles.
                    doGenerateOrder(1,111);
                    break;

                case 112:
                    doGenerateOrder(2,112);
                    break;

                case 444://倒计时
                    // Shows the current value, then decrements it. Starting from 2, the display
                    // reads 00:02, 00:01 and 00:00, and the tick after that sees -1, stops the
                    // timer and hides the text.
                    timeTx.setText("" + timeCalculate(minuteDuration--));
                    if (minuteDuration < 0) {
                        stopTimer();
                        timeTx.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**生成订单*/
    private void doGenerateOrder(int payType,int reqCode) {
        // 开始充值
        startService(new Intent(this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion").putExtra("conversionType", "MOBILEAPP_ADDTOCART").putExtra("price", checkP.getPrice()));
        // Precondition: checkP is non-null, which holds once the tier reply has enabled the pay
        // controls that send 111 and 112.
        AnalyticsTracker.trackRechargeStart();

        showMyProgressDialog(null);
        YhHttpInterface.rechargeUrl(checkP.getId(),payType,null,-1).send(getThis(),reqCode);
        // Disabled until the order reply or an empty result (nullResultHC) re-enables the
        // controls, so one order request is pending at a time.
        setPayClickable(false);
    }

    @Override
    public void nullResultHC(int statsCode) {
        super.nullResultHC(statsCode);
        switch (statsCode){
            // An empty reply to an order request re-enables paying; an empty reply to the balance
            // refresh still closes the sheet.
            case 111: case 112:
                setPayClickable(true);
                break ;
            case 120:
                finish() ;
                break ;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int reqCode) {
        // The progress dialog is dismissed for every request code before the reply is parsed.
        dismissDialog() ;
        JSONObject obj = response.toJsonObject();
        int ret = obj.optInt("ret");
        switch (reqCode){
            case 87: //分享信息获取
                if(ret == 0){
                    // A channel is hidden only when its flag is present and false; a missing flag
                    // leaves it visible.
                    if(obj.has("ios_wechatpay") && !obj.optBoolean("ios_wechatpay")) wechatpayFl.setVisibility(View.GONE);
                    if(obj.has("ios_alipay") && !obj.optBoolean("ios_alipay")) alipayFl.setVisibility(View.GONE);
                }
                break ;
            case 110:// 获取充值档位
                if(ret == 0){
                    payTags = jsonToPayTag(obj);
                    // An empty tier list leaves checkP null and the pay controls disabled, so no
                    // order can be made from this sheet.
                    if (payTags != null && !payTags.isEmpty()) {
                        mAdapter = new FcoinTypeAdapter(this, payTags);
                        mGridView.setAdapter(mAdapter);
                        // Defaults the selection to the first tier so the user can pay without
                        // tapping the grid.
                        checkP = payTags.get(0);
                        setPayClickable(true);
                    }else {
                        showToast("获取数据失败，请稍后再试");
                    }
                }else {
                    showToast(obj.optString("msg"));
                }
                break;
            case 111: //支付宝充值
                if(ret == 0){
                    JSONObject data = obj.optJSONObject("orderData");
                    String rechargeUrl = data == null ? "" : data.optString("alipayURL");

                    orderTradeNo = obj.optString("out_trade_no");
                    // A non-zero use_other_pay value is checked before the payload, so codes 1–3
                    // show their error even when orderData is present.
                    int otherPay = obj.optInt("use_other_pay");
                    if(otherPay == 1){
                        showToast("订单异常1，请稍后再试");
                    }else if(otherPay == 2){
                        showToast("订单异常2，请稍后再试");
                    }else if(otherPay == 3){
                        showToast("订单异常3，请稍后再试");
                    }else if(data == null){
                        showToast("获取订单失败，请稍后重试或使用其它支付方式");
                    }else{
                        // A trade_type of H5 wraps the returned content in an HTML string for the
                        // embedded page; any other type is passed to the Alipay SDK wrapper.
                        if(!data.isNull("trade_type") && TextUtils.equals(data.optString("trade_type"),"H5")){
                            // 跳H5去支付
                            String html = "<html><body>"+rechargeUrl+"</html></body>" ;
                            jump(EmbedHtmlActivity.class, "mAliH5PayUrlData", html,"title","正在发起支付宝支付...");
                        }else{
                            // 支付宝支付
                            new AliPayActivity(this).Pay(rechargeUrl);
                        }
                    }
                }else if(ret == -1){
                    // A ret of -1 means the order was refused. An authorization URL takes
                    // precedence over showing the limit dialog, and with neither present nothing
                    // is shown.
                    if (!TextUtils.isEmpty(obj.optString("userPayAuthorizeUrl"))){
                        showUserPayAuthorizeHtml(obj.optString("userPayAuthorizeUrl"));
                    }else {
                        if(!TextUtils.isEmpty(obj.optString("msg"))) showLimitMoneyDialog(obj.optString("msg"));
                    }
                }else {
                    showToast(obj.optString("msg"));
                }
                // Runs on every branch of the reply, including errors, so the user can retry.
                setPayClickable(true);
                break;
            case 112:// 微信充值
                if(ret == 0){
                    JSONObject data = obj.optJSONObject("orderData");
                    orderTradeNo = obj.optString("out_trade_no");
                    int otherPay = obj.optInt("use_other_pay");
                    if(otherPay == 1){
                        showToast("订单异常1，请稍后再试");
                    }else if(otherPay == 2){
                        showToast("订单异常2，请稍后再试");
                    }else if(otherPay == 3){
                        showToast("订单异常3，请稍后再试");
                    }else{
                        if(data != null){
                        // A trade_type of MWEB opens the H5 payment link with its referer in the
                        // embedded page. Otherwise a PayReq is filled from the order data and sent
                        // through the SDK.
                        if(TextUtils.equals(data.optString("trade_type"),"MWEB") ) {
                            // 微信H5支付
                            String url = data.optString("mweb_url");  // 微信H5支付链接
                            String referer = data.optString("referer");   // 来源页
                            jump(EmbedHtmlActivity.class, "html", url,"referer",referer,"title","正在发起微信支付...");
                        }else{
                            // 支付SDK
                            PayReq request = new PayReq();
                            request.appId = data.optString("appid");
                            request.partnerId = data.optString("partnerid");
                            request.prepayId = data.optString("prepayid");
                            request.packageValue = data.optString("package");
                            request.nonceStr = data.optString("noncestr");
                            request.timeStamp = data.optString("timestamp");
                            request.sign= data.optString("sign");
                            // The app id from the order data is registered just before sending,
                            // because the SDK instance was created with a null app id.
                            iwxapi.registerApp(data.optString("appid"));
                            iwxapi.sendReq(request);
                        }
                        // Set for both the H5 and SDK routes, so returning to this screen triggers
                        // the 212 status check.
                        gotoWechatPay = true ;
                    }else{
                        showToast("获取订单失败，请稍后重试或使用其它支付方式");
                    }
                }
                }else if(ret == -1){
                    if (!TextUtils.isEmpty(obj.optString("userPayAuthorizeUrl"))){
                        showUserPayAuthorizeHtml(obj.optString("userPayAuthorizeUrl"));
                    }else {
                        if(!TextUtils.isEmpty(obj.optString("msg"))) showLimitMoneyDialog(obj.optString("msg"));
                    }
                }else {
                    showToast(obj.optString("msg"));
                }
                setPayClickable(true);
                break;
            case 120:// 查询当前余额
                if(ret == 0){
                    // The balance is refreshed only on success, but the sheet closes either way.
                    MyApplication.refreshCurrentBalance(Double.valueOf(obj.optDouble("coin")),Double.valueOf(obj.optDouble("fcoin")));
                }
                finish() ;
                break ;
            // A SUCCESS state broadcasts the success action, which this activity's own receiver
            // picks up to refresh the balance. Any other state broadcasts a failure that the
            // receiver reports back to the server.
            case 212: case 311: case 312: // 充值订单状态检查
                if(ret == 0){
                    String stat = obj.optString("stat");
                    if(!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")){
                        showToast("支付成功！");
                        sendBroadcast(new Intent("action_order_payment_success"));
                    }else{
                        showToast("很抱歉，您似乎并未支付成功！");
                        // pay_type is 1 only for code 311 and 2 otherwise, and usewap is false
                        // only for 212, the WeChat check sent from onResume.
                        sendBroadcast(new Intent("action_order_payment_failed").putExtra("pay_type",reqCode == 311 ? 1 : 2).putExtra("errCode", "-2").putExtra("errString","放弃支付").putExtra("usewap",reqCode == 212 ? false : true));
                    }
                }else {
                    showToast(obj.optString("msg"));
                }
                break ;
        }
    }

    /**
     * 显示充值协议授权H5页
     * @param userPayAuthorizeUrl
     */
    private void showUserPayAuthorizeHtml(String userPayAuthorizeUrl){
        jump(EmbedHtmlActivity.class, "html", userPayAuthorizeUrl,"title","充值协议授权");
    }
    /**
     * 显示充值限额弹窗
     * dialog
     */
    private void showLimitMoneyDialog(String showToast){
        LimitMoneyPromptDialog dialog = new LimitMoneyPromptDialog(getThis());
        dialog.setContent(showToast);
        dialog.show();
        // Applied after show, so tapping outside does not dismiss the limit message.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and removes the receiver that was registered in onCreate.
        stopTimer();
        unregisterReceiver(receiver);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_payment_success");
        filter.addAction("action_order_payment_failed");
        // From API 33 the receiver must declare its export state. RECEIVER_NOT_EXPORTED keeps
        // other apps from sending these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 监听支付结果
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success, reports the conversion with the chosen tier's price, records the
            // purchase, and requests a balance refresh under code 120, whose reply closes the
            // sheet.
            if (action.equals("action_order_payment_success")) {
                // 支付成功转化上报
                startService(new Intent(QuickPayFcoinPrivacyActivity.this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion")
                        .putExtra("conversionType", "MOBILEAPP_COST")
                        .putExtra("price", checkP.getPrice()));

                String price = "";
                // The price is converted to a whole-number string only when present; otherwise an
                // empty amount is tracked.
                if(checkP.getPrice() != null) {
                    price = getStrToDouble(checkP.getPrice());
                }
                SpHelper.putBoolean("TalkBuyCoinSuccess",true);
                AnalyticsTracker.trackBuyCoinSuccess();
                AnalyticsTracker.trackBuyCoinAmount(price);

                gotoWechatPay = false  ;
                showMyProgressDialog(null);
                YhHttpInterface.refreshBalanceReqBean().sendWithBody(getThis(),120,"refresh_balance") ;
            } else if (action.equals("action_order_payment_failed")) {

                int pay_type = intent.getIntExtra("pay_type", -1);
                String errCode = intent.getStringExtra("errCode") ;
                String errString  = intent.getStringExtra("errString");
                boolean usewap = intent.getBooleanExtra("usewap",false);
                if(!"ylhmldd_fvdnpq".equals("youyuan")) {
                    // 上报支付错误信息
                    if (!TextUtils.isEmpty(orderTradeNo)){
                        // The failure is reported only when an order reply has supplied a trade
                        // number; failures before any order exists are not sent.
                        YhHttpInterface.returnPayMsg(pay_type, orderTradeNo, errCode, errString,usewap).sendWithBody(getThis(), 0, "returnPayMsg");
                    }
                }
                // Clears the flag so a later onResume does not run a status check for this order.
                gotoWechatPay = false;
            }
        }
    };

    private String getStrToDouble(String string) {
        String fFee = "";
        try {
            double fee = Double.parseDouble(string);
            // Truncates toward zero, so "99.9" becomes "99". Unparsable text yields an empty
            // string, and callers check for null before calling.
            fFee = String.valueOf((int)fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fFee;
    }

    private void showExitDialog() {
        // Both the close icon and the back key go through this confirmation, and the sheet closes
        // only from onExit.
        PayPromptDialog dialog = new PayPromptDialog(this, 1);
        dialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {

            @Override
            public void onStay() {}

            @Override
            public void onExit() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean doback(int what, KeyEvent event) {
        showExitDialog();
        // Returning true consumes the back key, so only the dialog can close the sheet.
        return true;
    }

    public void outsideClick(View view) {
        // Taps outside the panel behave like the back key.
        this.doback(0, null);
    }

    /**
     * Builds the grid list from the pay_tag array. A missing array returns an empty list, which
     * the tier reply handler treats as failure.
     */
    private List<PayTag> jsonToPayTag(JSONObject object){
        List<PayTag> payTags = new ArrayList<PayTag>() ;
        JSONArray jsonArray = object.optJSONArray("pay_tag");
        PayTag payTag = null ;
        if(jsonArray != null) {
            List<PayTag> vipPayTags = new ArrayList<PayTag>(); // VIP产品列表
            List<PayTag> commonPayTags = new ArrayList<PayTag>(); // 普通产品列表
            // 拆分包月产品跟普通产品
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                payTag = new PayTag();
                payTag.setId(itemObject.optLong("id"));
                payTag.setText(itemObject.optString("text2"));
                payTag.setPrice(itemObject.optString("price"));
                payTag.setMsg(itemObject.optString("msg"));
                // Tiers flagged is_before_vip go to the VIP list and all others to the common
                // list, keeping their server order.
                if (itemObject.optInt("is_before_vip") == 1) {
                    vipPayTags.add(payTag) ;
                } else {
                    commonPayTags.add(payTag) ;
                }
            }

            // 包月配置
            int beforeVipSetting = MyApplication.dataConfig == null ? 0 : MyApplication.dataConfig.getBeforevip_buyfcoin_setting() ;

            // Actual VIPs, or a setting of 0, see only common tiers. Otherwise setting 1 shows all
            // VIP tiers, 2 the first, and 3 the second if there are at least two. Any other value
            // shows VIP tiers followed by common ones.
            if(MyApplication.isActualVip() || beforeVipSetting == 0){
                payTags.addAll(commonPayTags);
            }else{
                // 前置包月显示内容配置
                if(beforeVipSetting==1){
                    // 显示全部产品
                    payTags.addAll(vipPayTags) ;
                }else if(beforeVipSetting==2){
                    // 展示第一个产品
                    if(vipPayTags.size()>0)payTags.add(vipPayTags.get(0)) ;
                }else if(beforeVipSetting==3){
                    // 展示第二个产品
                    if(vipPayTags.size()>1)payTags.add(vipPayTags.get(1)) ;
                }else {
                    payTags.addAll(vipPayTags) ;
                    payTags.addAll(commonPayTags);
                }
            }

        }
        return payTags;
    }
}
