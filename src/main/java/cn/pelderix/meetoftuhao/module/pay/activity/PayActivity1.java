/*
 * Runs the payment screen for one purchase: a silver-coin recharge, a stamp recharge or, for any
 * other tab, a membership. The PayTag from the launching intent fills the header and decides which
 * order request is sent. Tapping a payment group posts handler message 111 or 112, which leads to
 * doGenerateOrder; the order response in successHC then starts the Alipay or WeChat flow. The
 * final result comes back as an ACTION_ORDER_PAYMENT_SUCCESS or ACTION_ORDER_PAYMENT_FAILED
 * broadcast to this activity's own receiver. That receiver refreshes user data, checks whether a
 * phone number is bound, and schedules or cancels the delayed order-exception alarm. Request codes
 * passed to send/sendWithBody are the keys that successHC switches on, so any new request needs a
 * distinct code.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppNotice;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.replugin.RePluginUtils;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.ExpandabelLayoutAdapter;
import cn.pelderix.meetoftuhao.module.pay.params.ChildParam;
import cn.pelderix.meetoftuhao.module.pay.params.GroupParam;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipsDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.Analytics;
import frame.analytics.AnalyticsTracker;
import frame.analytics.service.MyBackService;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own header and footer views and to the payment list's group clicks; all server
 * replies arrive in successHC or nullResultHC, keyed by request code.
 */
public class PayActivity1 extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {
	private Context mCcontext;

	public static final int ALIPAY_MARK = 1;
	public static final int WECHATPAY_MARK = 2;
	public static final String PAY_MARK_KEY = "pay_type";

	public static final String ACTION_ORDER_PAYMENT_SUCCESS = "action_order_payment_success";
	public static final String ACTION_ORDER_PAYMENT_FAILED = "action_order_payment_failed";

	private LinearLayout backLy;
	private PayTag payTag;

	private TextView titleTx, numTx, priceTx;
	private LinearLayout prepaidLy;
	private EditText prepaidEdt;
	private TextView prepaidTx;
	private AnimatedExpandableListView yypayLv;
	private ExpandabelLayoutAdapter yypayAdapter;

	/**
	 * Value 3 is also handled: it is tracked on entry and on coin-purchase success. The value is
	 * read from the intent extra "int_jump_class_after_buy_coin_success", and 0 means no known
	 * entrance.
	 */
	private int int_jump_class_after_buy_coin = 0;// 购买银币的入口：1私聊，2我的

	private String upPayURL;
	private PayReq req;
	private IWXAPI msgApi; // made in onCreate: the SDK needs the attached context

	private String alipayURL;
	private String targetId;

	private LinearLayout activityDescLy;
	private TextView activityDetalDescTx;

	private TextView serviceTx;
	private String orderTradeNo;

	private boolean isFromSayHello;
	/**
	 * The same number is the request code of the order-state check, so successHC case 212 handles
	 * the answer to the dialog this message opens.
	 */
	private final int wxwhat = 212;// 微信支付的handler标识
	private final int intervalTime = 1500;// 点击间隔时间毫秒
	private long lastClickTime = 0;// 上次点击时间
	/**
	 * The adapter holds this same list, so initYYPayView clears and refills it in place instead of
	 * replacing it. The case-110 response may also reverse it.
	 */
	private List<GroupParam> groupList = new ArrayList<>();

	private PayTipsDialog mPayTipsDialog;// 提示绑定手机号Dialog
	private int mGuide;
	/**
	 * Stays null until the app-notice response (request 110) supplies text; it then moves Alipay
	 * first and fills the gift wording.
	 */
	private String giveFcoinTips=null;

	private DatePromptDialog mWXTipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initSomeThing and initYYPayView, which call registerApp and
		// isWXAppInstalled on this object.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		setContentView(R.layout.yh_pay_main);
		MobclickAgentUtil.onEventVipChoicePage();
		initSomeThing();
		initView();
		initViewValue();
		// giveFcoinTips is still null here, so both methods are offered in default order until
		// request 87 or 110 answers.
		initYYPayView(true, true, giveFcoinTips);
		registerReceiver();
		AnalyticsTracker.trackPayPage();
		// Sent after the views and adapter exist, because the 87 and 110 responses rebuild or
		// relabel the payment list.
		getSomeConfigFromServer();
	}

	private void getSomeConfigFromServer() {
		// Response 87 carries the ios_wechatpay and ios_alipay switches that decide which payment
		// groups remain visible.
		YhHttpInterface.getShareContent().send(getThis(), 87);
		YhHttpInterface.appNotice(10, 6).sendWithBody(getThis(), 110, "appNotice");
	}

	@Override
	protected void setTalkStatus() {

	}

	private void initSomeThing() {
		// Precondition: the intent must carry a PayTag, because nearly every method later reads
		// payTag without a null check.
		Serializable serializable = getIntent().getSerializableExtra("PayTag");
		payTag = (PayTag) serializable;
		int_jump_class_after_buy_coin = getIntent().getIntExtra("int_jump_class_after_buy_coin_success", 0);
		if (int_jump_class_after_buy_coin == 3) {
			AnalyticsTracker.trackTalkBuyCoinEvent(12);
		}
		req = new PayReq();
		msgApi.registerApp("");

		isFromSayHello = getIntent().getBooleanExtra("isFromSayHello", false);
		// Set only for entries from the greeting flow; it gates the extra say-hello analytics on
		// entry and on submit.
		if (isFromSayHello) {
			MobclickAgentUtil.onEventSayHelloEnterPay(payTag.getPrice());
		}
		targetId = getIntent().getStringExtra("targetId");
	}

	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.yh_pay_main_back_ly);
		yypayLv = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);
		View header = getLayoutInflater().inflate(R.layout.yh_pay_main_header, null);

		prepaidLy = (LinearLayout) header.findViewById(R.id.yh_pay_main_prepaid_ly);
		prepaidEdt = (EditText) header.findViewById(R.id.yh_pay_main_prepaid_edt);
		prepaidTx = (TextView) header.findViewById(R.id.yh_pay_main_prepaid_tx);
		activityDescLy = (LinearLayout) header.findViewById(R.id.yh_pay_main_activity_desc_ly);
		activityDetalDescTx = (TextView) header.findViewById(R.id.yh_pay_main_activity_detail_desc_tx);

		titleTx = (TextView) header.findViewById(R.id.yh_pay_main_pay_title_tx);
		numTx = (TextView) header.findViewById(R.id.yh_pay_main_pay_num_tx);
		priceTx = (TextView) header.findViewById(R.id.yh_pay_main_pay_price_tx);

		View footer = getLayoutInflater().inflate(R.layout.yh_pay_main_footer, null);
		serviceTx = (TextView) footer.findViewById(R.id.yh_pay_main_terms_tx);

		yypayLv.addHeaderView(header);
		yypayLv.addFooterView(footer);
		backLy.setOnClickListener(this);
		prepaidTx.setOnClickListener(this);
		serviceTx.setOnClickListener(this);
	}

	private void initViewValue() {
		// The rebate panel appears only when the flag is Boolean TRUE. It is prefilled with the
		// number saved per user by doGenerateOrder on an earlier membership order.
		if (null != payTag.getReturn_phone_bill() && payTag.getReturn_phone_bill()) {
			prepaidLy.setVisibility(View.VISIBLE);
			String pri = SpHelper.getString("vip_phone_bill" + MyApplication.user.getUserId());
			if (!TextUtils.isEmpty(pri))
				prepaidEdt.setText(pri);
		} else {
			prepaidLy.setVisibility(View.GONE);
		}
		// Because of the second condition, the activity description and the phone-bill panel are
		// never shown together.
		if (!TextUtils.isEmpty(payTag.getVipDetailDesc()) && !Boolean.TRUE.equals(payTag.getReturn_phone_bill())) {
			activityDescLy.setVisibility(View.VISIBLE);
			activityDetalDescTx.setText(payTag.getVipDetailDesc());
		} else {
			activityDescLy.setVisibility(View.GONE);
		}

		// Only "Recharge" and "RechargeStamp" get their own titles; every other tab value is
		// treated as a membership purchase.
		if (payTag.getTab().equals("Recharge")) {
			titleTx.setText("银币数量：");
		} else if (payTag.getTab().equals("RechargeStamp")) {
			titleTx.setText("邮票数量：");
		} else {
			titleTx.setText("会员类型：");
		}
		numTx.setText(payTag.getText());

		priceTx.setText("¥" + payTag.getPrice());
	}

	/**
	 * Rebuilds the list of payment methods. WeChat is added only when its app is installed. Alipay
	 * goes to the front when giveTips is non-empty and to the end otherwise. Example: both flags
	 * true, WeChat installed, no tips gives [WeChat, Alipay]; with tips it gives [Alipay, WeChat].
	 */
	private void initYYPayView(boolean showWeChat, boolean showAliPay, String giveTips) {
		groupList.clear();
		if(showWeChat && msgApi.isWXAppInstalled()) {
			groupList.add(new GroupParam(1, "微信支付", R.drawable.pay_icon_weixin, "wechatPay"));
		}
		if(showAliPay) {
			GroupParam aliGroupParam = new GroupParam(1, "支付宝支付", R.drawable.pay_icon_zhifubao, "aliPay");
				if (!TextUtils.isEmpty(giveTips)) {
				aliGroupParam.setDescribe(payTag.getTab().equals("Vip") ? "支付宝支付赠送" + giveTips + "赠品银币 (可用于通话)" : "推荐使用");
				groupList.add(0, aliGroupParam);
			}else{
				groupList.add(aliGroupParam);
			}

		}
		if ("ylhmldd_fvdnpq".equals("youyuan")) {
			groupList.add(new GroupParam(2, "银联支付", R.drawable.pay_icon_card, null).addChild(new ChildParam(1)));
			groupList.add(new GroupParam(2, "话费充值卡支付", R.drawable.pay_icon_rechange_card, null).addChild(new ChildParam(2)));
		}

		// The adapter is created once; later calls only notify it, because groupList was changed
		// in place.
		if (yypayAdapter == null) {
			yypayAdapter = new ExpandabelLayoutAdapter(getThis(), groupList, handler);
			yypayLv.setAdapter(yypayAdapter);
			yypayLv.setOnGroupClickListener(this);
			yypayAdapter.setClickable(true);
		} else {
			yypayAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Groups of type 0 start payment directly. Any other type toggles its child row with
		// animation. Both branches return true, so the list's default expand handling never runs.
		int type = yypayAdapter.getGroupType(groupPosition);
		if (type == 0) {
			String tag = ((GroupParam) yypayAdapter.getGroup(groupPosition)).groupTag;

			if (!TextUtils.isEmpty(tag)) {
				if (tag.equals("aliPay")) {
					// These go through handler cases 111 and 112, which call doGenerateOrder with
					// the matching pay type and request code.
					handler.obtainMessage(111).sendToTarget();
				} else if (tag.equals("wechatPay")) {
					handler.obtainMessage(112).sendToTarget();
				}
				
				if (isFromSayHello) {
					if (tag.equals("aliPay")) {
						// Code 2 marks Alipay and 3 marks WeChat, the same codes the success
						// receiver reports.
						MobclickAgentUtil.onEventSayHelloSubmitPay(payTag.getPrice(), 2);
					} else if (tag.equals("wechatPay")) {
						MobclickAgentUtil.onEventSayHelloSubmitPay(payTag.getPrice(), 3);
					}
				}
			}
			return true;
		} else {
			if (yypayLv.isGroupExpanded(groupPosition)) {
				yypayLv.collapseGroupWithAnimation(groupPosition);
			} else {
				yypayLv.expandGroupWithAnimation(groupPosition);
			}
			return true;
		}
	}

	/**
	 * 注册支付成功、支付失败广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ORDER_PAYMENT_SUCCESS);
		filter.addAction(ACTION_ORDER_PAYMENT_FAILED);
		// From API 33 the flag keeps the receiver not exported, so only broadcasts from this app,
		// such as the ones successHC sends, reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// 3分钟后提示订单异常
	private void timingShowDialog() {
		PendingIntent operation = createOrderExceptionPendingIntent();
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// The delay is intervalTime * 120 = 1500 * 120 = 180000 ms, three minutes. From API 19
		// onward set() may be deferred, so setExact keeps the timing.
		if (Build.VERSION.SDK_INT < 19) {
			manager.set(AlarmManager.RTC, System.currentTimeMillis() + intervalTime * 120, operation);
		} else {
			manager.setExact(AlarmManager.RTC, System.currentTimeMillis() + intervalTime * 120, operation);
		}
	}

	private void cancelShowDialog() {
		// The PendingIntent is built the same way as in timingShowDialog (same receiver, action
		// and request code 1), so the cancel targets the alarm scheduled there.
		PendingIntent operation = createOrderExceptionPendingIntent();
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.cancel(operation);
	}

	private PendingIntent createOrderExceptionPendingIntent() {
		Intent intent = new Intent(MyApplication.getInstance(), Receiver.class);
		intent.setAction("showOrderException");
		return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

	}

	/**
	 * Truncates a numeric string to its integer part: "68.0" gives "68" and "12.9" gives "12".
	 * Non-numeric input logs the exception and returns "".
	 */
	private String getStrToDouble(String str) {
		String s = "";
		try {
			double d = Double.parseDouble(str);
			s = String.valueOf((int) d);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Routes UI work to the main thread. 111 and 112 start orders, 444 shows msg.obj as a toast,
	 * 888 opens the bind-phone tips dialog and wxwhat asks whether the WeChat payment finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				doGenerateOrder(ALIPAY_MARK, null, -1, 111);

				break;
			case 112:
				doGenerateOrder(WECHATPAY_MARK, null, -1, 112);

				break;
			case 444:
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					showToast(msgStr);
				}
				break;
			case 888:
				// Built only once, so its text keeps the gift amount known at first display.
				// Cancel sends request 666, which returns via jumpBackAfterPay; confirm sends 777,
				// which opens the phone-binding screen.
				if (mPayTipsDialog == null) {
					mPayTipsDialog = new PayTipsDialog(PayActivity1.this, R.style.Dialog);
					mPayTipsDialog.setContent("为防止您的账号丢失，请绑定登录手机号，如您放弃绑定，账号丢失后将无法找回哦~" + (payTag.getTab().equals("Vip") ? ("\n恭喜您获得了系统赠送的" + (!TextUtils.isEmpty(giveFcoinTips)?giveFcoinTips:""))  + "赠品银币(可用于通话聊天)，请立即绑定手机号" : ""));
					mPayTipsDialog.setOnDialogClickListener(new PayTipsDialog.OnDialogClickListener() {
						@Override
						public void onCancel() {
							showMyProgressDialog(null);
							// 放弃
							YhHttpInterface.refreshMyDataConfig(payTag.getType(), 0).sendWithBody(getThis(), 666, "refresh");
						}

						@Override
						public void onConfirm() {
							showMyProgressDialog(null);
							YhHttpInterface.refreshMyDataConfig(payTag.getType(), 0).sendWithBody(getThis(), 777, "refresh");
						}
					});
				}
				mPayTipsDialog.show();
				break;
			// msg.obj is the out_trade_no of the order just started.
			case wxwhat:
	        	final String wxOutTradeNo = (String) msg.obj;
	        	
				// The dialog is built once and cannot be dismissed by the user. Its confirm
				// listener is replaced on every message so that it checks the newest trade number.
				if (mWXTipsDialog == null) {
					mWXTipsDialog = new DatePromptDialog(PayActivity1.this, R.style.Dialog);
					mWXTipsDialog.setCancelable(false);
					mWXTipsDialog.setPromptTx("是否已完成本次支付？");
					mWXTipsDialog.cancelBtn.setText("未完成");
					mWXTipsDialog.confirmBtn.setText("已完成");
					mWXTipsDialog.confirmBtn.setTag("123");
				} 
				mWXTipsDialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener() {
					@Override
					public void onClickListener() {
						PayActivity1.this.showMyProgressDialog(null);
						YhHttpInterface.checkOrderStat("weixin", wxOutTradeNo).send(PayActivity1.this.getThis(), 212);
					}
				});
				
				mWXTipsDialog.show();
	        	break;
			default:
				break;
			}
		}

	};

	/**
	 * 支付结果广播：失败时3分钟后提示订单异常
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A success broadcast sent by successHC carries no PAY_MARK_KEY, so payType is -1 and
			// no say-hello success event is logged for it.
			String action = intent.getAction();
			if (action.equals(ACTION_ORDER_PAYMENT_SUCCESS)) {
				int payType = intent.getIntExtra(PAY_MARK_KEY, -1);
				switch (payType) {
				case ALIPAY_MARK:
					MobclickAgentUtil.onEventSayHelloSuccessPay(payTag.getPrice(), 2);
					break;
				case WECHATPAY_MARK:
					MobclickAgentUtil.onEventSayHelloSuccessPay(payTag.getPrice(), 3);
					break;
				default:
					break;
				}
				
				
				// Reports the purchase amount to the analytics service as a cost conversion,
				// paired with the add-to-cart conversion sent in doGenerateOrder.
				startService(new Intent(PayActivity1.this, MyBackService.class)
				.setAction("frame.analytics.service.MyBackService.OCPAConversion")
				.putExtra("conversionType", "MOBILEAPP_COST")
				.putExtra("price", payTag.getPrice()));

				Analytics.reportPayUser(MyApplication.user, MyApplication.isNewUser);


				// 先判断此用户是否已经绑定手机号
				if (TextUtils.isEmpty(SpHelper.getString("bound_phone_number"))) {
					// An empty stored number triggers a server check (request 888) before any
					// refresh. Otherwise user data is refreshed right away, and response 666
					// leaves the screen.
					YhHttpInterface.myMobile().send(getThis(), 888);
				} else {
					showMyProgressDialog(null);
					YhHttpInterface.refreshMyDataConfig(payTag.getType(), 0).sendWithBody(getThis(), 666, "refresh");
				}

				if (payTag.getTab().equals("Recharge")) {
					MobclickAgentUtil.onEventPaymentSuccess(payTag.getPrice());
					MobclickAgentUtil.onEventCoinPaySubmit(payTag.getText());

					YhHttpInterface.refreshBalanceReqBean().sendWithBody(getThis(), 120, "refresh_balance");

					// Amounts are sent as truncated integers; see getStrToDouble.
					String payPriceToString = "";
					if (payTag.getPrice() != null) {
						payPriceToString = getStrToDouble(payTag.getPrice());
					}
					if (int_jump_class_after_buy_coin == 1) {
						SpHelper.putBoolean("TalkBuyCoinSuccess", true);
						AnalyticsTracker.trackTalkBuyCoinSuccess();
						AnalyticsTracker.trackTalkBuyCoinSuccessAmount(payPriceToString);
					} else if (int_jump_class_after_buy_coin == 2) {
						SpHelper.putBoolean("MineBuyCoinSuccess", true);
						AnalyticsTracker.trackMineBuyCoinSuccess();
						AnalyticsTracker.trackMineBuyCoinSuccessAmount(payPriceToString);
					} else if (int_jump_class_after_buy_coin == 3) {
						SpHelper.putBoolean("TalkBuyCoinSuccess", true);
						AnalyticsTracker.trackTalkBuyCoinEvent(9);
						AnalyticsTracker.trackTalkBuyCoinEvent(10, payPriceToString);
					}
				} else if (payTag.getTab().equals("RechargeStamp")) {
					String payPriceToString = "";
					if (payTag.getPrice() != null) {
						payPriceToString = getStrToDouble(payTag.getPrice());
					}
					SpHelper.putBoolean("BuyStampSuccess", true);
					AnalyticsTracker.trackBuyStampSuccess();
					AnalyticsTracker.trackBuyStampSuccessAmount(payPriceToString);

					YhHttpInterface.refreshBalanceReqBean().sendWithBody(getThis(), 120, "refresh_balance");

				} else {
					// 埋点
					MobclickAgentUtil.onEventChatPaymentSuccess(payTag.getPrice());
					MobclickAgentUtil.onEventVipPaySuccess(payTag.getPrice());
					SpHelper.putBoolean("BuyVipSuccess", true);
					SpHelper.putBoolean("BuyVipSuccessOfDate", true);
					SpHelper.putBoolean("BuyVipSuccessOfNearby", true);
					
					// Membership success also installs the call plugin when the plugin utility
					// reports status 0, and checks the live plugin.
					if(RePluginUtils.getInstance().status == 0) {
						RePluginUtils.getInstance().installPlugin("AgoraCoreResVideo_2_4_0",RePluginUtils.AGORA_PLUGIN_URL);
					}
					
					BaseManager.getInstance().checkLivePlugin(context);
					InformationNotificationMessage infoMsg = InformationNotificationMessage.obtain("您已开启VIP专属客服");
					// Inserts a notice into the customer-service conversation and pins that
					// conversation to the top.
					RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU_SERVICE_ID", "KEFU_SERVICE_ID", infoMsg, null);
					RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU_SERVICE_ID", true, null);
				}
				doDismissWXTipsDialog();
				
				// A payment that succeeds cancels any order-exception alarm scheduled earlier, but
				// only when the Rp_tel_sw switch is 1 and the per-user "orderException" flag
				// (default true) is set.
				if (MyApplication.dataConfig.getRp_tel_sw() == 1) {
					if (SpHelper.getBoolean("orderException" + MyApplication.getCurrentUserId(), true)) {
						cancelShowDialog();
					}
				}
			} else if (action.equals(ACTION_ORDER_PAYMENT_FAILED)) {
				// The failure extras come from the payment callbacks or from successHC: errCode
				// "-2", errString "放弃支付", and usewap true for every code except 212.
				int payType = intent.getIntExtra(PAY_MARK_KEY, -1);
				String errCode = intent.getStringExtra("errCode");
				String errString = intent.getStringExtra("errString");
				boolean usewap = intent.getBooleanExtra("usewap", false);

				// The failure is reported to the server only once an order trade number is known.
				if (!"ylhmldd_fvdnpq".equals("youyuan") && !TextUtils.isEmpty(orderTradeNo))
					YhHttpInterface.returnPayMsg(payType, orderTradeNo, errCode, errString, usewap).sendWithBody(getThis(), 0,"returnPayMsg");
				doDismissWXTipsDialog();
				if (MyApplication.dataConfig.getRp_tel_sw() == 1) {
					if (SpHelper.getBoolean("orderException" + MyApplication.getCurrentUserId(), true)) {
						// The failed trade number is stored per user before the three-minute alarm
						// is scheduled, so it is available when the alarm fires.
						SpHelper.putString("orderExceptionNo" + MyApplication.getCurrentUserId(), orderTradeNo);
						timingShowDialog();
					}
				}
			}

		}
	};

	private void jumpBackAfterPay() {

		// When another screen asked to be returned to, it is brought back with CLEAR_TOP and
		// SINGLE_TOP. The static field is then reset to null so later payments do not reuse it.
		if (MyApplication.returnClassAfterPay != null) {
			Intent intent = new Intent(getThis(), MyApplication.returnClassAfterPay);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getThis().startActivity(intent);
			MyApplication.returnClassAfterPay = null;
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_pay_main_back_ly:
			showExitDialog();
			break;
		case R.id.yh_pay_main_terms_tx:// 服务指向
			if (payTag.getTab().equals("Recharge")) {
				// For the coin tab, channels listed in Constants.OPPO_CHANNELS open the terms page
				// with a coin-specific title and text; all other cases open the default page.
				boolean isOPPO = Arrays.asList(Constants.OPPO_CHANNELS).contains((Constants.MY_FROMCHENNEL));
				if(isOPPO){
					jump(TermsServiceActivity.class, "title", "银币服务协议", "content", getString(R.string.terms_service_content_fcoin));
				}else{
					jump(TermsServiceActivity.class);
				}
			} else {
				jump(TermsServiceActivity.class);
			}
			break;
		case R.id.yh_pay_main_prepaid_tx: // 话费返现规则
			jump(EventDetailsActivity.class);
			break;

		}
	}

	/**
	 * Starts an order for the current tab. It proceeds only when the adapter is clickable and at
	 * least intervalTime has passed since the last accepted tap. Example: taps at 10000 ms and
	 * 10800 ms differ by 800 < 1500, so the second is ignored. Each sent request disables the
	 * adapter until setClickableTrue or nullResultHC re-enables it.
	 */
	private void doGenerateOrder(int payType, Object userCouponId, int isUseWeChat, int payTypeFlag) {
		long currentTimeMillis = System.currentTimeMillis();

		// Math.abs also accepts the tap when the clock has moved backwards since the last one.
		boolean canOper = yypayAdapter.isClickable() && Math.abs(currentTimeMillis - lastClickTime) >= intervalTime;
		if (!canOper) {
			return;
		}
		lastClickTime = currentTimeMillis;
		// 埋点
		startService(new Intent(PayActivity1.this, MyBackService.class)
				.setAction("frame.analytics.service.MyBackService.OCPAConversion")
				.putExtra("conversionType", "MOBILEAPP_ADDTOCART")
				.putExtra("price", payTag.getPrice()));

		MobclickAgentUtil.onEventVipChoicePage();
		if (payTag.getTab().equals("Recharge")) {
			MobclickAgentUtil.onEventPaymentSubmit();
			MobclickAgentUtil.onEventCoinPayChoice();
			if (int_jump_class_after_buy_coin == 1) {
				AnalyticsTracker.trackTalkRechargeChoice();
			} else if (int_jump_class_after_buy_coin == 2) {
				AnalyticsTracker.trackMineRechargeChoice();
			}
			showMyProgressDialog(null);
			YhHttpInterface.rechargeUrl(payTag.getId(), payType, userCouponId, isUseWeChat).send(getThis(), payTypeFlag);
			yypayAdapter.setClickable(false);
		} else if (payTag.getTab().equals("RechargeStamp")) {
			AnalyticsTracker.trackRechargeStamp(payTag.getPrice() != null ? getStrToDouble(payTag.getPrice()) : "");
			showMyProgressDialog(null);
			YhHttpInterface.rechargeStampUrl(targetId, payTag.getId(), payType, userCouponId, isUseWeChat).send(getThis(), payTypeFlag);
			yypayAdapter.setClickable(false);
		} else {
			MobclickAgentUtil.onEventChatPaymentSubmit();
			String text = getText(prepaidEdt);
			// The rebate phone field may be empty or a valid phone number. Anything else only
			// shows a toast; no request is sent, and the adapter stays clickable.
			if (TextUtils.isEmpty(text) || Tool.isPhone(text)) {
				showMyProgressDialog(null);
				// An optional cash coupon passed by the launching screen; without one, the coupon
				// id is sent as null.
				UserCashCoupon uc = (UserCashCoupon) getIntent().getSerializableExtra("cashCoupon");
				YhHttpInterface.vipUrl(payTag.getId(), (uc == null) ? null : uc.getId(), payType, userCouponId, isUseWeChat, text).send(getThis(), payTypeFlag);
				yypayAdapter.setClickable(false);
				if (!TextUtils.isEmpty(text)) {
					// Saved per user so that initViewValue can prefill the field next time.
					SpHelper.putString("vip_phone_bill" + MyApplication.user.getUserId(), text);
				}
			} else
				showToast("手机号格式不对");
		}
	}

	@Override
	public void successHC(HttpResponse2 responseInfo, int requestCode) {
		// Dismisses the progress dialog first for every response, since most requests opened one.
		dismissDialog();
		JSONObject obj = responseInfo.toJsonObject();
		int ret = obj.optInt("ret");
		switch (requestCode) {
		// Sent after the phone-binding prompt. The VIP level is forced to 1 even when the refresh
		// fails (and is then saved locally). The screen then opens phone binding with the guide
		// type from response 888 and finishes.
		case 777:
			if (ret == 0) {
				JsonToObj.refreshUser(obj, false);

				// 会员
				if (MyApplication.user.getVipLevel() == null || MyApplication.user.getVipLevel() == 0) {
					MyApplication.user.setVipLevel(1);

					// Gives the refreshed user one second before the data-config service is
					// started through the receiver.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(PayActivity1.this, Receiver.class);
							intent.setAction("startDataConfigService");
							sendBroadcast(intent);
						}
					}, 1000);
				}

			} else {
				MyApplication.user.setVipLevel(1);
				MyApplication.save();
			}
			if (MyApplication.returnClassAfterPay == null) {
				jump(PhoneBoundActivity.class, "mGuideType",mGuide);
			} else {
				jump(PhoneBoundActivity.class, "returnClassAfterPay", true, "mGuideType",mGuide);
			}
			finish();
			break;
		case 110:
			if (ret == 0) {
				AppNotice an = JsonToObj.jsonToAppNotice(obj);
				if(!TextUtils.isEmpty(an.getContent())){
					giveFcoinTips = an.getContent();
					// Reversal swaps a two-entry list, e.g. [WeChat, Alipay] becomes [Alipay,
					// WeChat]; a single entry stays where it is. Only the Alipay entry is then
					// relabelled.
					Collections.reverse(groupList);// 将数据list里面的数据进行逆序(aliPay position换位)
					for (GroupParam groupParam: groupList) {
						if(TextUtils.equals(groupParam.groupTag, "aliPay")){
							groupParam.setDescribe(payTag.getTab().equals("Vip") ? "支付宝支付赠送" + giveFcoinTips + "赠品银币 (可用于通话)" : "推荐使用");
							yypayAdapter.notifyDataSetChanged();
							break ;
						}
					}
				}
			}
			break;
		case 120:
			if (ret == 0) {
				MyApplication.refreshCurrentBalance(null, obj.optDouble("fcoin"), obj.optDouble("Ccoin"), obj.optDouble("stamp"));
			}
			break;
		case 87:
			if (ret == 0) {
				// Missing keys default to showing that method. The current giveFcoinTips is passed
				// along, so Alipay keeps its front position if 110 answered first.
				initYYPayView(obj.has("ios_wechatpay")? obj.optBoolean("ios_wechatpay") : true,obj.has("ios_alipay")? obj.optBoolean("ios_alipay") : true , giveFcoinTips);
			}
			break;
		case 888:
			// A bound number is only cached here; no refresh follows. An unbound account gets the
			// guide dialog, whose confirm sends 777. A failed check falls back to handler message
			// 888.
			if (ret == 0) {
				String bind_phone_number = obj.optString("bind_phone_number");
				mGuide = obj.optInt("bind_guide");
				String bind_phone_content = obj.optString("bind_phone_content");
				// 已绑定手机号码
				if (!TextUtils.isEmpty(bind_phone_number)) {
					SpHelper.putString("bound_phone_number", bind_phone_number);
				} else {
					String promptText;
					if (TextUtils.isEmpty(bind_phone_content)) {
						promptText = "为响应国家实名制政策，未绑定手机号的用户需进行绑定手机号操作";
					} else {
						promptText = bind_phone_content;
					}
					showPhoneBoundGuideDialog(promptText);
				}
			} else {
				handler.sendEmptyMessage(888);
			}
			break;
		default:
			// Any ret of 0 is routed by request code below. Whatever the outcome, setClickableTrue
			// runs at the end of this branch.
			if (ret == 0) {
				switch (requestCode) {
				case 111:
					if ("ylhmldd_fvdnpq".equals("youyuan")) {
						alipayURL = obj.optString("orderData");

					} else {
						JSONObject orderData = obj.optJSONObject("orderData");
						alipayURL = orderData == null ? "" : orderData.optString("alipayURL");

						orderTradeNo = obj.optString("out_trade_no");

						// Values 1 to 3 stop the order with a toast. The break leaves only the
						// inner switch, so setClickableTrue still re-enables the list.
						int onUsePayFlag = obj.optInt("use_other_pay");
						if (onUsePayFlag == 1) {
							showToast("订单异常1，请稍后再试");
							break;
						}
						if (onUsePayFlag == 2) {
							showToast("订单异常2，请稍后再试");
							break;
						}
						if (onUsePayFlag == 3) {
							showToast("订单异常3，请稍后再试");
							break;
						}
						if (orderData == null) {
							showToast("获取订单失败，请稍后重试或使用其它支付方式");
							break;
						}

						// H5 orders are shown in an embedded page that wraps the returned
						// alipayURL in HTML, instead of using the native Alipay call.
						if (!orderData.isNull("trade_type") && TextUtils.equals(orderData.optString("trade_type"), "H5")) {
							jump(EmbedHtmlActivity.class, "mAliH5PayUrlData", "<html><body>" + alipayURL + "</html></body>", "title",
									"正在发起支付宝支付...");
							break;
						}

					}
					new AliPayActivity(this).Pay(alipayURL);
					break;
				case 112: {

					JSONObject orderData = null;
					if ("ylhmldd_fvdnpq".equals("youyuan")) {
						String orderDataStr = obj.optString("orderData");
						if (Tool.isJson(orderDataStr))
							try {
								orderData = new JSONObject(orderDataStr);
							} catch (JSONException e) {
								e.printStackTrace();
							}

					} else {
						orderData = obj.optJSONObject("orderData");

						orderTradeNo = obj.optString("out_trade_no");


						int onUsePayFlag = obj.optInt("use_other_pay");
						if (onUsePayFlag == 1) {
							showToast("订单异常1，请稍后再试");
							break;
						}
						if (onUsePayFlag == 2) {
							showToast("订单异常2，请稍后再试");
							break;
						}
						if (onUsePayFlag == 3) {
							showToast("订单异常3，请稍后再试");
							break;
						}

					}

					if (orderData != null) {
						// MWEB orders open the returned mweb_url with its referer in an embedded
						// page. Other orders fill PayReq from orderData and send it through the
						// WeChat SDK, registering the app id from the response first.
						if (TextUtils.equals(orderData.optString("trade_type"), "MWEB")) {
							jump(EmbedHtmlActivity.class, "html", orderData.optString("mweb_url"), "referer",
									orderData.optString("referer"), "title", "正在发起微信支付...");
						} else {
							req.appId = orderData.optString("appid");
							req.partnerId = orderData.optString("partnerid");
							req.prepayId = orderData.optString("prepayid");
							req.packageValue = orderData.optString("package");
							req.nonceStr = orderData.optString("noncestr");
							req.timeStamp = orderData.optString("timestamp");
							req.sign = orderData.optString("sign");
							msgApi.registerApp(orderData.optString("appid"));
							msgApi.sendReq(req);
						}
						
						// In both WeChat paths, the "payment finished?" dialog opens 1500 ms later
						// when a trade number was returned.
						String outTradeNo = obj.optString("out_trade_no");
		            	
						if (!TextUtils.isEmpty(outTradeNo)) {
			            	Message msg2 = handler.obtainMessage();
			            	msg2.obj = outTradeNo;
			            	msg2.what = wxwhat;
			                handler.sendMessageDelayed(msg2, 1500);
			            } 
						
					}
				}
					break;

				// Same upgrade as case 777, but the config service starts after 5 seconds and the
				// screen returns via jumpBackAfterPay instead of opening phone binding.
				case 666:
					JsonToObj.refreshUser(obj, false);

					// 会员
					if (MyApplication.user.getVipLevel() == null || MyApplication.user.getVipLevel() == 0) {
						MyApplication.user.setVipLevel(1);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(PayActivity1.this, Receiver.class);
								intent.setAction("startDataConfigService");
								sendBroadcast(intent);
							}
						}, 5000);
					}
					jumpBackAfterPay();
					break;
				case 114:
				case 115:
					showToast("请耐心等待系统消息支付结果通知");
					jumpBackAfterPay();
					break;
				// All three codes check an order's state. "SUCCESS" (any letter case) broadcasts
				// success to this activity's own receiver. Anything else broadcasts failure,
				// marked Alipay only for 311, with usewap false only for 212.
				case 212:
				case 311:
				case 312:
					String stat = obj.optString("stat");
					if(!TextUtils.isEmpty(stat) && stat.equalsIgnoreCase("SUCCESS")) {
						// 开启群通话弹窗
						if (1 == BaseManager.getInstance().getSpConfig().getInt("sp_group_call", 0) && !TextUtils.isEmpty(HostCommUtils.getInstance().getSession()) && TextUtils.equals("Vip", payTag.getTab())){
							BaseManager.getInstance().startGroupCallDialog(System.currentTimeMillis());
						}
						
						showToast("支付成功！");
						sendBroadcast(new Intent(ACTION_ORDER_PAYMENT_SUCCESS));
					} else {
						showToast("很抱歉，您似乎并未支付成功！");
						sendBroadcast(new Intent(ACTION_ORDER_PAYMENT_FAILED).putExtra(PAY_MARK_KEY, requestCode==311? ALIPAY_MARK: WECHATPAY_MARK).putExtra("errCode", "-2").putExtra("errString", "放弃支付").putExtra("usewap", requestCode != 212));
					}
					break;
				default:
					break;
				}
			} else if (ret == -1 && (requestCode == 111 || requestCode == 112)) {
				if (!TextUtils.isEmpty(obj.optString("userPayAuthorizeUrl"))) {
					showUserPayAuthorizeHtml(obj.optString("userPayAuthorizeUrl"));
				} else {
					if (!TextUtils.isEmpty(obj.optString("msg")))
						showLimitMoneyDialog(obj.optString("msg"));
				}
			} else {
				// Request code 0 (the returnPayMsg report) fails silently. Any other failed
				// request shows the server message and may schedule the order-exception alarm.
				if (requestCode != 0) {
					showToast(""+obj.optString("msg"));
					// 订单生成失败，定时提示订单异常
					if (MyApplication.dataConfig.getRp_tel_sw() == 1) {
						if (SpHelper.getBoolean("orderException" + MyApplication.getCurrentUserId(), true)) {
							SpHelper.putString("orderExceptionNo" + MyApplication.getCurrentUserId(), orderTradeNo);
							timingShowDialog();
						}

					}
				}
			}
			setClickableTrue(requestCode);
			break;
		}
	}

	private void showPhoneBoundGuideDialog(String promptText) {
		PhoneBoundGuidePromptDialog boundPhoneDialog = new PhoneBoundGuidePromptDialog(getThis());
		boundPhoneDialog.setPromptText(promptText);
		boundPhoneDialog.setOnDialogClickListener(new PhoneBoundGuidePromptDialog.OnDialogClickListener() {
			@Override
			public void onConfirm() {
				showMyProgressDialog(null);
				YhHttpInterface.refreshMyDataConfig(payTag.getType(), 0).sendWithBody(getThis(), 777, "refresh");
			}
		});
		boundPhoneDialog.show();
		// Called after show() so the dialog can only be left through its confirm button, which
		// sends request 777.
		boundPhoneDialog.setCancelable(false);
	}

	private void showUserPayAuthorizeHtml(String url) {
		jump(EmbedHtmlActivity.class, "html", url, "title", "充值协议授权");
	}

	private void showLimitMoneyDialog(String msg) {
		LimitMoneyPromptDialog limitMoneyDialog = new LimitMoneyPromptDialog(getThis());
		limitMoneyDialog.setContent(msg);
		limitMoneyDialog.show();
		limitMoneyDialog.setCanceledOnTouchOutside(false);
	}

	private void setClickableTrue(int requestCode) {
		// Only order requests re-enable payment taps; responses to refreshes or config requests
		// leave the adapter's state alone.
		boolean setTrue = (requestCode == 111 || requestCode == 112 || requestCode == 114 || requestCode == 115);

		if (setTrue)
			yypayAdapter.setClickable(true);
	}

	@Override
	public void nullResultHC(int requestCode) {
		super.nullResultHC(requestCode);
		// An empty result must also unlock the payment list; otherwise it would stay disabled
		// after the failed order request.
		setClickableTrue(requestCode);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		// Drops a pending wxwhat message, so the WeChat dialog is not shown after the activity is
		// gone.
		handler.removeMessages(212);
	}

	 private void doDismissWXTipsDialog() {
	    	if (mWXTipsDialog != null && mWXTipsDialog.isShowing()) {
				mWXTipsDialog.dismiss();
			}
	    }

	/**
	 * Asks before leaving. Staying does nothing and leaving finishes the activity.
	 */
	private void showExitDialog() {
		PayPromptDialog dialog = new PayPromptDialog(this, 2);
		dialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {
			@Override
			public void onStay() {
			}

			@Override
			public void onExit() {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * The back key goes to the same confirmation as the back button, and the method returns true.
	 */
	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		showExitDialog();
		return true;
	}

}
