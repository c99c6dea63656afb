/*
 * First step of password recovery: the user enters a phone number, asks for an SMS code, and has
 * the server check it before moving to ResetPassActivity. A tip text is fetched at start as
 * request 110. The code request is 123 and the check is 101. Asking for a code starts a Timer that
 * posts to the handler once a second; the handler counts the label down and turns the button back
 * on, and a failed or empty 123 reply stops it early. A receiver registered in onCreate and
 * removed in onDestroy fills the code field from an SMS sent by a matching sender.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppNotice;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.SpHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneNumberEdt;
	private EditText mVerificationCodeEdt;
	private TextView mVerificationCodeTv;
	private TextView mTipsTv;
	private Button mNextBtn;
	/**
	 * Seconds left. The Timer thread changes it and the handler reads it on the main thread.
	 */
	public int count;
	/**
	 * Countdown timer. It is set to null when the main thread cancels it, but stays set after it
	 * cancels itself at the end.
	 */
	public Timer time = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_findpass);
		initView();
		TopDefaultView topView=new TopDefaultView(getThis(),findViewById(R.id.yh_top));

		topView.initTop( R.drawable.x_yh_top_back, "忘记密码");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getTipsCopywriting();
		// The receiver field is set inside this call, so onDestroy unregisters the same instance.
		registerReceiver(smsBroadCastReceiver = new SmsBroadCastReceiver(), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		mPhoneNumberEdt = (EditText) findViewById(R.id.yh_find_pass_phone_number_edt);
		mVerificationCodeEdt = (EditText) findViewById(R.id.yh_find_pass_verification_code_edt);
		mVerificationCodeTv = (TextView) findViewById(R.id.yh_find_pass_verification_code_tv);
		mTipsTv = (TextView) findViewById(R.id.yh_find_pass_tips_tv);
		mNextBtn = (Button) findViewById(R.id.yh_find_pass_next_btn);
		mVerificationCodeTv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	/**
	 * 获取提示文案
	 */
	private void getTipsCopywriting(){
		// Tip text request tagged 110. Its reply changes the tips view only when the content is
		// not empty.
		YhHttpInterface.appNotice(10,5).sendWithBody(getThis(), 110, "appNotice");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_find_pass_verification_code_tv:
			String phoneNumber = mPhoneNumberEdt.getText().toString();
			if(TextUtils.isEmpty(phoneNumber)){
				showToast("手机号不能为空");
			}else if(!Tool.isPhone(phoneNumber)){
				showToast("手机号格式不正确");
			}else {
				// The countdown starts as soon as the request is sent, not when the reply arrives.
				// The 123 handlers below undo it if the request fails.
				YhHttpInterface.findYzm(phoneNumber).send(getThis(),123);
				// Set to 61 because the first tick runs at once and drops it to 60. Example: ticks
				// show 60s down to 1s, at 0 the label resets but the view stays disabled, and the
				// tick at -1 cancels the timer and turns the view back on.
				count = 61;
				mVerificationCodeTv.setEnabled(false);
				startTime();
			}
			break;
		case R.id.yh_find_pass_next_btn:
			// Unlike the code button, this path checks only for empty input and does not check the
			// phone format.
			String loginName = getText(mPhoneNumberEdt);
			if(loginName.length() == 0){
				showToast("手机号不能为空");
				return;
			}
			String yzm = getText(mVerificationCodeEdt);
			if(yzm.length() == 0){
				showToast("验证码不能为空");
				return;
			}
			showMyProgressDialog("verifyYzm");
			YhHttpInterface.verifyYzm(loginName, yzm).sendWithBody(getThis(), 101, "verifyYzm");
			break;
		}
	}
	
	public void startTime() {
		// Cancelling the earlier timer stops a second tap from running two countdowns on the
		// shared count.
		if (time != null) {
			time.cancel();
			time = null;
		}
		time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so every UI change goes through the handler.
				count--;
				if (count < 0) {
					time.cancel();
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 144:
				// At zero the label already shows the request text, but the view stays disabled
				// until message 145 arrives.
				if (count > 0) {
					mVerificationCodeTv.setText("剩余"+count+"s");
				} else {
					mVerificationCodeTv.setText("获取验证码");
				}
				break;
			case 145:
				mVerificationCodeTv.setEnabled(true);
				mVerificationCodeTv.setText("获取验证码");
				break;
			}
		}
	};

	@Override
	public void nullResultHC(int method) {
		super.nullResultHC(method);
		// An empty reply to the code request ends the countdown and frees the button at once.
		if(method == 123){
			mVerificationCodeTv.setEnabled(true);
			mVerificationCodeTv.setText("获取验证码");
			if(time != null){
				time.cancel();
				time = null;
			}
		}
	}

	@Override
	public void successHC(JSONObject json, int ret, int method) {
		switch (method) {
		case 101:
			dismissDialog();
			if(ret == 0){
				// Phone and code are stored under the find_ keys before the jump to the reset
				// screen.
				SpHelper.putString("find_loginName", getText(mPhoneNumberEdt));
				SpHelper.putString("find_yzm", getText(mVerificationCodeEdt));
				jump(ResetPassActivity.class);
			}else {
				showToast(json.optString("msg"));
			}
			break;
		case 110:
			if(ret == 0){
				AppNotice appNotice = JsonToObj.jsonToAppNotice(json);
				if(!TextUtils.isEmpty(appNotice.getContent())){
					mTipsTv.setText(appNotice.getContent());
				}
			}
			break;
		case 123:
			// The msg is shown for every 123 reply. A non-zero ret also stops the countdown and
			// frees the button.
			showToast(json.optString("msg"));
			if(json.optInt("ret") != 0){
				if(time != null){
					time.cancel();
					time = null;
				}
				mVerificationCodeTv.setEnabled(true);
				mVerificationCodeTv.setText("获取验证码");
			}
			break;
		}
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	private SmsBroadCastReceiver smsBroadCastReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsBroadCastReceiver);
	}
	
	class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the raw PDUs from the SMS broadcast extras and decodes each one separately.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] smsMessages = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				String sender = smsMessages[i].getDisplayOriginatingAddress();
				// Only senders whose address ends in this fixed suffix are read. The first message
				// whose code Tool.getYZM extracts fills the field and ends the loop. If extraction
				// throws, the loop goes on to the next PDU.
				if (sender != null && sender.endsWith("166166")) {
					String content = smsMessages[i].getDisplayMessageBody();
					try {
						String yzm = Tool.getYZM(content);
						mVerificationCodeEdt.setText(""+yzm);
						return;
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
