/*
 * Checks a phone number and password on the client, posts a login, and on a ret of 0 hands the
 * reply to enter. enter makes the reply the signed-in user and opens the target screen. The login
 * request uses code 111, and successHC ignores replies under any other code. enter is static and
 * package-visible so that RegistActivity can finish a registration the same way.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * Phone and password login, opened from LoadingActivity and LoginEnterActivity (extra jumpClass:
 * where to land, NearbyActivity when absent). The forgotten-password link opens FindPassActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdt;
	private EditText pwdEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_login);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "登录");
		top.leftBtn.setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.yh_user_login_phone_edt);
		pwdEdt = (EditText) findViewById(R.id.yh_user_login_pwd_edt);
		((Button) findViewById(R.id.yh_user_login_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.yh_user_login_findpass_tv)).setOnClickListener(this);
	}

	/**
	 * Listeners are set only on the login button, the forgotten-password link and the top bar's
	 * left button, so the default branch closes the screen for that left button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_login_btn:
			String loginName = getText(phoneEdt);
			String pwd = getText(pwdEdt);
			// Checks run in order and stop at the first failure: empty phone, phone format per
			// Tool.isPhone, then empty password. The password gets no format check here, unlike in
			// registration.
			if (loginName.length() == 0) {
				showToast("手机号不能为空");
			} else if (!Tool.isPhone(loginName)) {
				showToast("手机号格式不正确");
			} else if (pwd.length() == 0) {
				showToast("密码不能为空");
			} else {
				showMyProgressDialog("login");
				YhHttpInterface.login(loginName, pwd).sendWithBody(getThis(), 111, "login");
			}
			break;
		case R.id.yh_user_login_findpass_tv:
			jump(FindPassActivity.class);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void successHC(JSONObject json, int ret, int method) {
		// The dialog is dismissed for every reply, including replies under codes other than 111.
		dismissDialog();
		if (method != 111) {
			return;
		}
		if (ret == 0) {
			// jumpClass is read as a Serializable Class. When the extra is absent it is null, and
			// enter falls back to NearbyActivity.
			enter(this, json, (Class<?>) getIntent().getSerializableExtra("jumpClass"));
		} else {
			showToast(json.optString("msg"));
		}
	}

	/**
	 * What LoadingActivity and LoginEnterActivity do after a registration, for a login or a
	 * registration reply (token, rctoken and the user's fields): store and save the user, connect
	 * the IM, start the news, config and dialog-timer services, set the sign-in alarm, then clear
	 * to the target screen.
	 */
	static void enter(BaseActivity a, JSONObject json, Class<?> target) {
		// The user is built from the reply's fields and given both tokens before it is published
		// in MyApplication.user and saved, so the saved copy includes the tokens.
		User user = JsonToObj.jsonToUser(json);
		user.setToken(json.optString("token"));
		user.setRcToken(json.optString("rctoken"));
		MyApplication.user = user;
		MyApplication.save();
		MyApplication.concet();
		// One explicit broadcast to Receiver is sent per action, in the listed order.
		for (String action : new String[]{"startNewsService", "startDataConfigService", "startShowDialogTimer"}) {
			a.sendBroadcast(new Intent(a, Receiver.class).setAction(action));
		}
		// These two flags are written the same way on every login and every registration.
		SpHelper.putBoolean("loginOut", false);
		SpHelper.putBoolean("is_regist_new", true);
		// The flag is written before the alarm is set, so the alarm is set only on the first entry
		// that finds isAlarmReceiver false.
		if (!SpHelper.getBoolean("isAlarmReceiver")) {
			SpHelper.putBoolean("isAlarmReceiver", true);
			AlarmManagerUtil.setAlarm(a, System.currentTimeMillis());
		}
		// With FLAG_ACTIVITY_CLEAR_TOP, any activities above the target in the task are closed if
		// the target is already there. This screen is finished in any case.
		a.startActivity(new Intent(a, target != null ? target : NearbyActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		a.finish();
	}
}
