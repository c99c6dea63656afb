/*
 * Lets a user pay in gold coins to reply to a date, with the option of covering part of the price
 * with fcoin at ten fcoin per gold coin. initData reads the price, today's reply limit and both
 * balances from MyApplication. setDeduction then works out how much fcoin can be spent, and
 * setActualPay derives the gold still owed and switches the button between pay and recharge. The
 * radio image's tag ("selected"/"unselected") and the button's tag ("pay"/"charge") hold UI state
 * that onClick, goPay and requestBuyReply read back. A successful pay response (flag 901) stores
 * the purchase under the date id and opens the free reply page.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;

import org.json.JSONObject;

public class ChargeReplyDateActivity extends BaseActivity implements View.OnClickListener {

	private TopmainView topmainView;
	private TextView openVipTx;//开通vip提示 
	private RelativeLayout openVipRl;//开通vip
	private Button payOrChargeBtn;//支付或充值
	private ImageView radioImg;//是否抵扣
	private TextView actualPayCoinNumTx;//最终支付金币数量
	private TextView lowBalanceTx;//余额不足提示
	
	private TextView rightDeductionCoinTx;//抵扣的魅力币
	private TextView freeNumTx;//免费次数
	private TextView payNumPromtTx;//支付提示文字
	private TextView deductibleDescTx;//可抵扣描述
	private TextView balanceRemindTx;
	
	/**
	 * Numeral words for limits 1 to 9, read at index limit-1.
	 */
	private String[] freeNumValues = new String[]{"一","二","三","四","五","六","七","八","九"};
	
	/**
	 * Fcoin spent when deduction is on; both branches of setDeduction make it deductionCoin * 10.
	 */
	private long needFcoinToDeductionNum = 0;
	private long deductionCoin = 0;
	/**
	 * Price times ten, in fcoin; deducting all of it would cover the whole gold price.
	 */
	private long deductionFcoinUpperLimit;//最多抵扣的魅力币
	private long actualPayCoinNum;
	/**
	 * Set by requestBuyReply and read in successHC to choose the recorded pay type; setDeduction's
	 * local of the same name does not touch it.
	 */
	private long fcoin;
	/**
	 * Loaded from SpHelper in onResume, so it is set before any pay request can be sent.
	 */
	private long dateId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// VIP users do not pay here; onNewIntent repeats this check.
		if(MyApplication.isPrivilegeVip()){//vip用户进入免费应约
			jump(FreeReplyDateActivity.class);
			finish();
		}
		setContentView(R.layout.yh_date_charge_replydate);
		this.initTopTitleView();
		findView();
	}
	
	private void findView() {
		openVipRl = (RelativeLayout) findViewById(R.id.yh_date_charge_replydate_open_vip_rl);
		openVipTx = (TextView) findViewById(R.id.yh_date_charge_replydate_open_vip_tx);
		payOrChargeBtn = (Button) findViewById(R.id.yh_date_charge_replydate_payorcharge_btn);
		actualPayCoinNumTx = (TextView) findViewById(R.id.yh_date_charge_replydate_actualpay_num_tx);
		lowBalanceTx = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_low_tx);
		rightDeductionCoinTx = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_coin_tx);
		freeNumTx = (TextView) findViewById(R.id.yh_date_charge_replydate_free_num_tx);
		payNumPromtTx = (TextView) findViewById(R.id.yh_date_charge_replydate_pay_promt_num_tx);
		deductibleDescTx = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_desc_tx);
		
		balanceRemindTx = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_remind_tx);
		radioImg = (ImageView) findViewById(R.id.yh_date_charge_replydate_deductible_radio_img);
		// Deduction starts switched on; setActualPay and requestBuyReply both read this tag.
		radioImg.setTag("selected");
		
		radioImg.setOnClickListener(this);
		payOrChargeBtn.setOnClickListener(this);
		openVipTx.setOnClickListener(this);
		
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dateId = SpHelper.getLong("ReplyDate_dateId");
		// Runs again on each resume (after findView's first call), so balances changed on the
		// recharge or VIP screens are picked up.
		initData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(MyApplication.isPrivilegeVip()){
			jump(FreeReplyDateActivity.class);
			finish();
		}
		
	}
	
	private void initData() {
		
		if(MyApplication.isPrivilegeVip()){
			openVipRl.setVisibility(View.GONE);
		}else{
			openVipRl.setVisibility(View.VISIBLE);
		}
		
		//抵扣规则
		setDeduction();
		// A daily limit of 1 to 9 reads as a numeral word, -1 means unlimited, larger limits as digits.
		int limit = MyApplication.dataConfig.getReplyLimitToday();
		freeNumTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{limit >= 1 && limit <= 9 ? freeNumValues[limit-1] : limit < 0 ? "不限" : String.valueOf(limit)}, R.string.charge_reply_date_limit_num));
		//支付数量
		payNumPromtTx.setText(Tool.doubleTrans(MyApplication.dataConfig.getReplyPrivilegePrice())+"金币");
		
		//余额提示栏
		balanceRemindTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{Tool.doubleTrans(MyApplication.user.getFcoin())+""}, R.string.reply_date_balance_remind));
		
		//实付数量
		setActualPay(radioImg.getTag());
	}
	
	private void setActualPay(Object tag) {
		
		String stateTag = (String) tag;
		
		if(TextUtils.equals(stateTag, "unselected")){
			radioImg.setImageResource(R.drawable.deduction_box);
			// Without deduction the full price is owed, e.g. price 5 gives limit 50 and 50/10 = 5.
			actualPayCoinNum  = deductionFcoinUpperLimit/10;
			rightDeductionCoinTx.setVisibility(View.GONE);
		}else if(TextUtils.equals(stateTag, "selected")){
			radioImg.setImageResource(R.drawable.deduction_box_selct);
			// With deduction the offset is subtracted, e.g. price 5 and deductionCoin 3 leaves 2
			// gold.
			actualPayCoinNum  = (deductionFcoinUpperLimit/10) - deductionCoin;
			rightDeductionCoinTx.setVisibility(View.VISIBLE);
		}
		
		actualPayCoinNumTx.setText(actualPayCoinNum+"金币");
		
		// The gold balance is parsed as a long and compared with the amount owed; a shortfall
		// shows the warning and turns the button into recharge.
		if(Long.parseLong(Tool.doubleTrans(MyApplication.user.getCoin())) >= actualPayCoinNum){
			lowBalanceTx.setVisibility(View.GONE);
			payOrChargeBtn.setText("支付");
			payOrChargeBtn.setTag("pay");
		}else{
			lowBalanceTx.setVisibility(View.VISIBLE);
			
			payOrChargeBtn.setText("充值");
			payOrChargeBtn.setTag("charge");
		}
	}
	
	private void setDeduction(){
		
		Logger.error("xxx", "lllllllllll    "+MyApplication.user.getFcoin());
		
		// E.g. a price of 5 gold gives an upper limit of 50 fcoin.
		deductionFcoinUpperLimit = Long.parseLong(Tool.doubleTrans(MyApplication.dataConfig.getReplyPrivilegePrice())) * 10;
		
		long fcoin = Long.parseLong(Tool.doubleTrans(MyApplication.user.getFcoin()));
		
		// With enough fcoin, the whole price is deducted.
		if(fcoin >= deductionFcoinUpperLimit ){
			needFcoinToDeductionNum = deductionFcoinUpperLimit;
			deductionCoin = deductionFcoinUpperLimit/10;
		}else{
			// fcoin/10 is long division and already drops the remainder, e.g. 37 fcoin gives
			// deductionCoin 3 and needFcoinToDeductionNum 30, leaving 7 unspent.
			deductionCoin = Long.parseLong(Tool.doubleTrans(Math.floor(Double.parseDouble(fcoin/10+""))));
			needFcoinToDeductionNum = deductionCoin * 10;
		}
		deductibleDescTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{needFcoinToDeductionNum+"",deductionCoin+""}, R.string.reply_date_deductible_desc));
		rightDeductionCoinTx.setText("-"+deductionCoin+"金币");
		
	}
	
	private void initTopTitleView(){
		topmainView = new TopmainView(getThis(), findViewById(R.id.yh_charge_reply_top));
		topmainView.backLy.setVisibility(View.VISIBLE);
		topmainView.centerTx.setVisibility(View.VISIBLE);
		topmainView.cratedateImg.setVisibility(View.GONE);
		
		topmainView.backLy.setOnClickListener(this);
		topmainView.centerTx.setText("应约");
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.top_main_left_ll://返回
				finish();
				break;
			case R.id.yh_date_charge_replydate_open_vip_tx://去开通vip
				jump(VipActivity.class, "jump_class_after_openvip_success", FreeReplyDateActivity.class);
				break;
			case R.id.yh_date_charge_replydate_deductible_radio_img://是否抵扣
				// The tag is changed before recalculating, so a later payment reads the same
				// choice that is shown on screen.
				String stateTag = (String) radioImg.getTag();
				
				if(TextUtils.equals(stateTag, "unselected")){
					radioImg.setTag("selected");
					rightDeductionCoinTx.setVisibility(View.VISIBLE);
					setActualPay("selected");
				}else if(TextUtils.equals(stateTag, "selected")){
					radioImg.setTag("unselected");
					rightDeductionCoinTx.setVisibility(View.GONE);
					setActualPay("unselected");
				}
				
				break;
			case R.id.yh_date_charge_replydate_payorcharge_btn://去支付
				goPay();
				break;
		}
	}

	private void goPay() {
		
		// Tag last written by setActualPay, matching the current balance check.
		String payOrCharge = (String) payOrChargeBtn.getTag();
		
		if(TextUtils.equals(payOrCharge, "pay")){
			requestBuyReply(1);
		}else if(TextUtils.equals(payOrCharge, "charge")){
			MobclickAgentUtil.onEventReplyDateGoldBlock();
			// Passes this class so the recharge flow can return here, where onResume recomputes
			// the totals.
			jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChargeReplyDateActivity.class);
		}
	}
	
	private void requestBuyReply(int payType){
		String deductible = (String) radioImg.getTag();
		// Reset on every request, so a payment without deduction sends 0 fcoin.
		fcoin = 0;
		
		if(TextUtils.equals(deductible, "selected")){
			fcoin = needFcoinToDeductionNum;
		}
		
		showMyProgressDialog("buy_privilege_for_one");
		// The amounts are sent as doubles; the reply arrives in successHC under flag 901.
		YhHttpInterface.goPayToBuyReply(payType, dateId, Double.parseDouble(actualPayCoinNum+""), Double.parseDouble(fcoin+""))
			.sendWithBody(getThis(), 901, "buy_privilege_for_one");
	}
	
	@Override
	public void successHC(HttpResponse2 response, int flag)
	{
		JSONObject json = response.toJsonObject();
		switch(flag){
			case 901://支付
					dismissDialog();
					int ret_802 = json.optInt("ret");
					if (ret_802 == 0)
					{
						showToast("支付成功");
						// Updates both cached balances from the server's reply.
						MyApplication.refreshCurrentBalance(Double.valueOf( json.optDouble("coin")), Double.valueOf(json.optDouble("fcoin")));
						
						// Both keys carry the date id as a suffix, so each date keeps its own paid
						// flag.
						SpHelper.putString("charge_reply_date_success"+dateId, "yes");
						// Pay type 1 means no fcoin was spent, 2 means some was; with deduction on
						// but fewer than 10 fcoin, needFcoinToDeductionNum is 0, so type 1 is
						// stored.
						SpHelper.putString("charge_reply_date_pay_type"+dateId, ""+(fcoin == 0 ? 1 : 2));
						
						jump(FreeReplyDateActivity.class);
						finish();
						
					}else{
						showToast(json.optString("msg"));
					}
				break;
		}
	}
	
}
