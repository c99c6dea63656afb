/*
 * A recharge sheet that loads a list of silver-coin price tags from the server and lets the user
 * pick one. It then creates an order through Alipay or WeChat, using either an app SDK or an
 * embedded HTML page. Every network reply comes back through successHC, keyed by request code, and
 * the pay buttons stay disabled while a request is in flight. Payment results arrive as local
 * broadcasts or, for WeChat, as a status query when the sheet resumes. A success refreshes the
 * balance and then closes the sheet.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买银币
 */
public class QuickPayFcoinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView mGridView;
    private TextView mDescribeTv;
    private FrameLayout alipayFl, wechatpayFl;
    private ImageView closeIv;

    private FcoinTypeAdapter mAdapter;

    /**
     * Price tag the user has selected. It stays null until the price list loads, and that load is
     * also when the pay buttons are first enabled, so order creation never runs before it is set.
     */
    private PayTag checkP = null;
    private IWXAPI iwxapi; // made in onCreate: the SDK needs the attached context
    /**
     * Holds the tags in grid order, so an item position indexes straight into this list.
     */
    private List<PayTag> payTags;

    /**
     * Order number from the latest order reply. It is used for the WeChat status query in onResume
     * and for the failure report in the receiver.
     */
    private String orderTradeNo;

    /**
     * Set once a WeChat payment has been started. The next onResume then asks the server for the
     * order status instead of relying on a callback.
     */
    private boolean gotoWechatPay = false;

    @Override
    protected void setTalkStatus() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can reach the WeChat branch, which calls isWXAppInstalled and
        // sendReq on it.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.yh_quick_pay_fcoin_layout);
        // Full width with content height, so the activity shows as a sheet rather than a full
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
        initView();
        // Must follow initView, because it disables the pay frames that initView looks up.
        getFcoinPriceConfig();
        registerReceiver();
        AnalyticsTracker.trackPayPageShown();
        // Reply code 87 carries the switches that can hide either pay method.
        YhHttpInterface.getShareContent().send(getThis(), 87);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gotoWechatPay) {
            showMyProgressDialog(null);
            // Runs when the user comes back from the WeChat app or page. Reply code 212 shows the
            // outcome and broadcasts success or failure.
            YhHttpInterface.checkOrderStat("weixin", orderTradeNo).send(getThis(), 212);
            // Cleared right away so that a later resume does not query the same order again.
            gotoWechatPay = false;
        }
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.quick_pay_fcoin_type_gv);
        mDescribeTv = (TextView) findViewById(R.id.quick_pay_fcoin_describe_tv);
        alipayFl = (FrameLayout) findViewById(R.id.quick_pay_type_alipay_fl);
        wechatpayFl = (FrameLayout) findViewById(R.id.quick_pay_type_wechatpay_fl);
        closeIv = (ImageView) findViewById(R.id.quick_pay_fcoin_close_iv);
        if (AgoraUtil.isOpenTalkConfig()) {
            //如果银币说话开关
            mDescribeTv.setVisibility(View.VISIBLE);
            // Shows the price per time unit. For example, 1200 with a 60-second unit reads
            // "1,200银币/分钟".
            mDescribeTv.setText(new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) + "银币/" + payTimeUnit());
        } else {
            mDescribeTv.setVisibility(View.GONE);
        }
        mGridView.setOnItemClickListener(this);
        mDescribeTv.setOnClickListener(this);
        // Both pay frames share one throttled listener with a 1500 ms gap, so a double tap cannot
        // create two orders.
        ClickThrottleListener clickThrottleListener = new ClickThrottleListener(this, 1500);
        alipayFl.setOnClickListener(clickThrottleListener);
        wechatpayFl.setOnClickListener(clickThrottleListener);
        closeIv.setOnClickListener(this);
    }

    /**
     * Builds the label for the talk billing unit from a count of seconds. A unit of 120 gives
     * "2分钟" and 60 gives just "分钟", because the count is added only when above 1. Any value not
     * divisible by 60 throws the minute part away: 150 gives "150秒". A unit of 0 also divides
     * evenly and gives "分钟".
     */
    private String payTimeUnit() {
        String s = "";
        int m = MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60;
        if (m > 1) {
            s += (MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60);
        }
        boolean fen = MyApplication.dataConfig.getAudio_talk_pay_timeunit() % 60 == 0;
        if (fen) {
            s += "分钟";
        } else {
            s = MyApplication.dataConfig.getAudio_talk_pay_timeunit() + "秒";
        }
        return s;
    }

    private void getFcoinPriceConfig() {
        showMyProgressDialog(null);
        YhHttpInterface.rechargeTag(true).send(getThis(), 110);
        // The buttons stay disabled until the reply to code 110 succeeds with a non-empty list. A
        // failed or empty load leaves payment unavailable.
        setPayClickable(false);
    }

    private void setPayClickable(boolean clickable) {
        alipayFl.setClickable(clickable);
        wechatpayFl.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_pay_fcoin_close_iv:// 关闭
                showExitDialog();
                break;
            case R.id.quick_pay_type_wechatpay_fl:// 微信支付
                // Order creation for WeChat is skipped entirely when the app is missing, so no
                // order number is recorded.
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("请先安装微信或使用其它支付方式");
                } else {
                    // The order is created from the handler on the main looper. Message codes 111
                    // and 112 match the request codes that doGenerateOrder passes on.
                    handler.obtainMessage(112).sendToTarget();
                }
                break;
            case R.id.quick_pay_type_alipay_fl:// 支付宝支付
                handler.obtainMessage(111).sendToTarget();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the chosen tag so the next order uses it, then lets the adapter redraw its
        // selection state for that position.
        checkP = payTags.get(position);
        mAdapter.notifyDataSetChanged(position);
    }

    /**
     * @param payType     1支付宝；2微信
     * @param requestCode 支付宝：111；微信：112
     */
    private void doGenerateOrder(int payType, int requestCode) {
        // Sends an add-to-cart conversion event, carrying the selected tag's price, to the
        // analytics service before the order request goes out.
        startService(new Intent(this, MyBackService.class)
                .setAction("frame.analytics.service.MyBackService.OCPAConversion")
                .putExtra("conversionType", "MOBILEAPP_ADDTOCART")
                .putExtra("price", checkP.getPrice()));
        AnalyticsTracker.trackOrderCreated();
        showMyProgressDialog(null);
        // The reply is routed back to successHC, or to nullResultHC, under the same request code.
        YhHttpInterface.rechargeUrl(checkP.getId(), payType, null, -1).send(getThis(), requestCode);
        // Re-enabled by both the success and null paths for codes 111 and 112.
        setPayClickable(false);
    }

    @Override
    public void nullResultHC(int requestCode) {
        super.nullResultHC(requestCode);
        switch (requestCode) {
            case 111:
            case 112:
                // Without this, a failed order request would leave both pay buttons dead.
                setPayClickable(true);
                break;
            case 120:
                // A failed balance refresh still closes the sheet, the same as a successful one.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 entity, int requestCode) {
        // The loading dialog is dismissed for every reply before the request code is checked.
        dismissDialog();
        JSONObject obj = entity.toJsonObject();
        int ret = obj.optInt("ret");
        switch (requestCode) {
            case 87: //开关
                if (ret == 0) {
                    // A method is hidden only when its key is present and false. A missing key
                    // leaves the frame visible.
                    if (obj.has("ios_wechatpay")) {
                        boolean ios_wechatpay = obj.optBoolean("ios_wechatpay");
                        if (!ios_wechatpay) {
                            wechatpayFl.setVisibility(View.GONE);
                        }
                    }
                    if (obj.has("ios_alipay")) {
                        boolean ios_alipay = obj.optBoolean("ios_alipay");
                        if (!ios_alipay) {
                            alipayFl.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 110: // 银币价格列表
                if (ret == 0) {
                    payTags = jsonToPayTag(obj);
                    if (payTags != null && !payTags.isEmpty()) {
                        mAdapter = new FcoinTypeAdapter(this, payTags);
                        mGridView.setAdapter(mAdapter);
                        if (payTags.size() > 2) {
                            // More than two tags fix the grid height at 50 * 2 density units. Two
                            // or fewer keep the layout's own height.
                            mGridView.getLayoutParams().height = MyApplication.phoneInfo.getDensityInt(50 * 2);
                        }
                        // The first tag is preselected, so paying without tapping an item buys
                        // that one.
                        checkP = payTags.get(0);
                        setPayClickable(true);
                    } else {
                        showToast("获取数据失败，请稍后再试");
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
                break;
            case 111:// 支付宝客户端充值
                if (ret == 0) {
                    JSONObject orderData = obj.optJSONObject("orderData");
                    // Falls back to an empty string when orderData is missing, but that case
                    // reaches the final toast and never uses execution.
                    String execution = orderData == null ? "" : orderData.optString("alipayURL");
                    orderTradeNo = obj.optString("out_trade_no");
                    int use_other_pay = obj.optInt("use_other_pay");
                    // Use_other_pay values 1 to 3 each stop the payment with their own toast, even
                    // when order data is present.
                    if (use_other_pay == 1) {
                        showToast("订单异常1，请稍后再试");
                    } else if (use_other_pay == 2) {
                        showToast("订单异常2，请稍后再试");
                    } else if (use_other_pay == 3) {
                        showToast("订单异常3，请稍后再试");
                    } else if (orderData != null) {
                        /** 支付宝wap充值 */
                        if (!orderData.isNull("trade_type") && TextUtils.equals(orderData.optString("trade_type"), "H5")) {
                            jump(EmbedHtmlActivity.class, "mAliH5PayUrlData",
                                    "<html><body>" + execution + "</html></body>",
                                    "title", "正在发起支付宝支付...");
                        } else {
                            new AliPayActivity(this).Pay(execution);
                        }
                    } else {
                        showToast("获取订单失败，请稍后重试或使用其它支付方式");
                    }
                } else if (ret == -1) {
                    // Ret -1 means a blocked recharge. An authorization URL takes priority over
                    // the limit message, and if both are empty nothing is shown.
                    if (!TextUtils.isEmpty(obj.optString("userPayAuthorizeUrl"))) {
                        showUserPayAuthorizeHtml(obj.optString("userPayAuthorizeUrl"));
                    } else if (!TextUtils.isEmpty(obj.optString("msg"))) {
                        showLimitMoneyDialog(obj.optString("msg"));
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
                // Runs after every branch, so the buttons come back whatever the outcome.
                setPayClickable(true);
                break;
            case 112: // 微信客户端充值
                if (ret == 0) {
                    JSONObject orderData = obj.optJSONObject("orderData");
                    orderTradeNo = obj.optString("out_trade_no");
                    int use_other_pay = obj.optInt("use_other_pay");
                    if (use_other_pay == 1) {
                        showToast("订单异常1，请稍后再试");
                    } else if (use_other_pay == 2) {
                        showToast("订单异常2，请稍后再试");
                    } else if (use_other_pay == 3) {
                        showToast("订单异常3，请稍后再试");
                    } else if (orderData != null) {
                        // MWEB orders open the returned web URL, with its referer, in the embedded
                        // browser. Other types build a PayReq for the WeChat app.
                        if (TextUtils.equals(orderData.optString("trade_type"), "MWEB")) {
                            /** 微信wap充值 */
                            jump(EmbedHtmlActivity.class,
                                    "html", orderData.optString("mweb_url"),
                                    "referer", orderData.optString("referer"),
                                    "title", "正在发起微信支付...");
                        } else {
                            final PayReq req = new PayReq();
                            req.appId = orderData.optString("appid");
                            req.partnerId = orderData.optString("partnerid");
                            req.prepayId = orderData.optString("prepayid");
                            req.packageValue = orderData.optString("package");
                            req.nonceStr = orderData.optString("noncestr");
                            req.timeStamp = orderData.optString("timestamp");
                            req.sign = orderData.optString("sign");
                            // The app id from the order is registered just before the request is
                            // sent.
                            iwxapi.registerApp(orderData.optString("appid"));
                            iwxapi.sendReq(req);
                        }
                        // Set for both the web and app routes, so the status check in onResume
                        // covers either one.
                        gotoWechatPay = true;
                    } else {
                        showToast("获取订单失败，请稍后重试或使用其它支付方式");
                    }
                } else if (ret == -1) {
                    if (!TextUtils.isEmpty(obj.optString("userPayAuthorizeUrl"))) {
                        showUserPayAuthorizeHtml(obj.optString("userPayAuthorizeUrl"));
                    } else if (!TextUtils.isEmpty(obj.optString("msg"))) {
                        showLimitMoneyDialog(obj.optString("msg"));
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
                setPayClickable(true);
                break;
            case 120: //刷新信息
                if (ret == 0) {
                    // Pushes the new coin and silver-coin balances from the reply into the
                    // app-wide state.
                    MyApplication.refreshCurrentBalance(obj.optDouble("coin"), obj.optDouble("fcoin"));
                }
                // Runs whatever the value of ret, so a completed purchase always closes the sheet.
                finish();
                break;
            case 212: //微信订单状态查询
            // Codes 311 and 312 share this handling. On failure, pay_type is 1 only for 311 and 2
            // otherwise, and usewap is false only for 212.
            case 311:
            case 312:
                if (ret == 0) {
                    String stat = obj.optString("stat");
                    // The status must equal "SUCCESS", ignoring case. Any other value, including
                    // empty, counts as not paid.
                    if (!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")) {
                        showToast("支付成功！");
                        // The success and failure broadcasts go to this activity's own receiver,
                        // which finishes the flow.
                        sendBroadcast(new Intent("action_order_payment_success"));
                    } else {
                        showToast("很抱歉，您似乎并未支付成功！");
                        sendBroadcast(new Intent("action_order_payment_failed")
                                .putExtra("pay_type", requestCode == 311 ? 1 : 2)
                                .putExtra("errCode", "-2")
                                .putExtra("errString", "放弃支付")
                                .putExtra("usewap", requestCode == 212 ? false : true));
                    }
                } else {
                    showToast(obj.optString("msg"));
                }
                break;
        }
    }

    /**
     * 显示充值授权协议
     */
    private void showUserPayAuthorizeHtml(String url) {
        jump(EmbedHtmlActivity.class, "html", url, "title", "充值协议授权");
    }

    /**
     * 显示充值超出额度提示
     */
    private void showLimitMoneyDialog(String msg) {
        LimitMoneyPromptDialog limitMoneyPromptDialog = new LimitMoneyPromptDialog(getThis());
        limitMoneyPromptDialog.setContent(msg);
        limitMoneyPromptDialog.show();
        // Touching outside the dialog will not close it.
        limitMoneyPromptDialog.setCanceledOnTouchOutside(false);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    doGenerateOrder(1, 111);
                    break;
                case 112:
                    doGenerateOrder(2, 112);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_order_payment_success");
        intentFilter.addAction("action_order_payment_failed");
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        // Broadcasts sent by this app still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_order_payment_success")) {//支付成功
                //购买银币
                startService(new Intent(QuickPayFcoinActivity.this, MyBackService.class)
                        .setAction("frame.analytics.service.MyBackService.OCPAConversion")
                        .putExtra("conversionType", "MOBILEAPP_COST")
                        .putExtra("price", checkP.getPrice()));
                String strToDouble = "";
                // Checked for null here because Double.parseDouble(null) throws
                // NullPointerException, which getStrToDouble does not catch.
                if (checkP.getPrice() != null) {
                    strToDouble = getStrToDouble(checkP.getPrice());
                }
                // A preference flag recording that a coin purchase succeeded.
                SpHelper.putBoolean("TalkBuyCoinSuccess", true);
                AnalyticsTracker.trackPaySuccess();
                AnalyticsTracker.trackPayAmount(strToDouble);
                // Stops onResume from sending a second status query after this result.
                gotoWechatPay = false;
                showMyProgressDialog(null);
                // Refreshes the balance under code 120, whose reply, or null result, then closes
                // the sheet.
                YhHttpInterface.refreshBalanceReqBean().sendWithBody(getThis(), 120, "refresh_balance");
            } else if (action.equals("action_order_payment_failed")) {//支付失败
                int pay_type = intent.getIntExtra("pay_type", -1);
                String errCode = intent.getStringExtra("errCode");
                String errString = intent.getStringExtra("errString");
                boolean usewap = intent.getBooleanExtra("usewap", false);
                // Nothing is reported to the server when no order number has been recorded yet.
                if (!"ylhmldd_fvdnpq".equals("youyuan") && !TextUtils.isEmpty(orderTradeNo)) {
                    YhHttpInterface.returnPayMsg(pay_type, orderTradeNo, errCode, errString, usewap)
                            .sendWithBody(getThis(), 0, "returnPayMsg");
                }
                // Also cleared on failure, so onResume does not query the abandoned order.
                gotoWechatPay = false;
            }
        }
    };

    /**
     * Turns a decimal price string into a whole number by truncation, for example "12.90" gives
     * "12". An unparsable string gives "".
     */
    private String getStrToDouble(String str) {
        String result = "";
        try {
            result = String.valueOf((int) Double.parseDouble(str));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showExitDialog() {
        // The close icon and the back key both open this prompt. Only the exit choice finishes the
        // activity.
        PayPromptDialog exitDialog = new PayPromptDialog(this, 1);
        exitDialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onStay() {
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        showExitDialog();
        // Returns true after opening the exit prompt, so the back key shows the prompt instead of
        // closing the sheet at once.
        return true;
    }

    /**
     * Turns the "pay_tag" array into tags, using "text2" as the display text. A missing array
     * gives an empty list, which the code 110 handler reports as a load failure.
     */
    private List<PayTag> jsonToPayTag(JSONObject body) {
        List<PayTag> payTagList = new ArrayList<>();
        JSONArray pay_tag = body.optJSONArray("pay_tag");
        if (pay_tag != null) {
            List<PayTag> beforeVipList = new ArrayList<>();
            List<PayTag> afterVipList = new ArrayList<>();
            for (int i = 0; i < pay_tag.length(); i ++) {
                JSONObject optJSONObject = pay_tag.optJSONObject(i);
                PayTag payTag = new PayTag();
                payTag.setId(optJSONObject.optLong("id"));
                payTag.setText(optJSONObject.optString("text2"));
                payTag.setPrice(optJSONObject.optString("price"));
                payTag.setMsg(optJSONObject.optString("msg"));
                // Tags are split by is_before_vip and each group keeps the server's order. Only a
                // value of exactly 1 counts as a before-VIP tag.
                if (optJSONObject.optInt("is_before_vip") == 1) {
                    beforeVipList.add(payTag);
                } else {
                    afterVipList.add(payTag);
                }
            }
            // A missing config gives 0, which shows only the after-VIP tags.
            int key = MyApplication.dataConfig == null ? 0 : MyApplication.dataConfig.getBeforevip_buyfcoin_setting();
            // Real VIPs always get only the after-VIP tags, whatever the setting.
            if (MyApplication.isActualVip() || key == 0) {
                payTagList.addAll(afterVipList);
            } else {
                /**
                 * 1 显示全部vip前充值选项
                 * 2 只显示第1条vip前充值选项
                 * 3 只显示第2条vip前充值选项
                 * 其它 显示所有充值选项
                 */
                if (key == 1) {
                    payTagList.addAll(beforeVipList);
                } else if (key == 2) {
                    // With before-VIP tags [A, B], a key of 2 gives [A] and a key of 3 gives [B].
                    // If the needed tag is missing, the list comes back empty.
                    if (beforeVipList.size() > 0) {
                        payTagList.add(beforeVipList.get(0));
                    }
                } else if (key == 3) {
                    if (beforeVipList.size() > 1) {
                        payTagList.add(beforeVipList.get(1));
                    }
                } else {
                    // Any other key, for example 5, gives the before-VIP tags followed by the
                    // after-VIP tags: [A, B, C] when the after-VIP list is [C].
                    payTagList.addAll(beforeVipList);
                    payTagList.addAll(afterVipList);
                }
            }
        }
        return payTagList;
    }

}
