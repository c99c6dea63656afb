/*
 * Requests an SMS code for a phone number, then posts the number, the code and a password to bind
 * them to the account. Both buttons share one validation chain in onClick. The code request goes
 * out under 123 and the bind under 124, and successHC tells them apart by that number. A
 * successful bind stores the number under bound_phone_number and may return to the screen held in
 * MyApplication.returnClassAfterPay.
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
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * Binds a phone number (with an SMS code and a login password) to the signed-in account. Extras:
 * mGuideType (int, which prompt led here) and returnClassAfterPay (go back to
 * MyApplication.returnClassAfterPay afterwards).
 */
public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdt;
	private EditText yzmEdt;
	private EditText pwdEdt;
	/**
	 * The send-code label. It is disabled while a code request is out and enabled again when the
	 * 123 reply arrives.
	 */
	private TextView yzmTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_phone_bound);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, "绑定手机号");
		top.leftBtn.setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.yh_user_phone_bound_phone_edt);
		yzmEdt = (EditText) findViewById(R.id.yh_user_phone_bound_yzm_edt);
		pwdEdt = (EditText) findViewById(R.id.yh_user_phone_bound_pwd_edt);
		yzmTv = (TextView) findViewById(R.id.yh_user_phone_bound_yzm_tv);
		yzmTv.setOnClickListener(this);
		((Button) findViewById(R.id.yh_user_phone_bound_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone is read before the view is checked, so both buttons share the empty and format
		// checks. The code and password checks apply only to the bind button.
		String phone = getText(phoneEdt);
		// Only the top bar's left button reaches this branch besides the two named views, so this
		// closes the screen.
		if (v.getId() != R.id.yh_user_phone_bound_yzm_tv && v.getId() != R.id.yh_user_phone_bound_btn) {
			finish();
		} else if (phone.length() == 0) {
			showToast("手机号不能为空");
		} else if (!Tool.isPhone(phone)) {
			showToast("手机号格式不正确");
		} else if (v.getId() == R.id.yh_user_phone_bound_yzm_tv) {
			// Disabling the label blocks further code requests until the reply re-enables it.
			yzmTv.setEnabled(false);
			YhHttpInterface.bindYzm(phone).send(getThis(), 123);
		} else if (getText(yzmEdt).length() == 0) {
			showToast("验证码不能为空");
		} else if (!Tool.isPass(getText(pwdEdt))) {
			showToast("密码长度6-16位，格式为数字字母下划线，不能有特殊字符");
		} else {
			showMyProgressDialog("bindPhone");
			YhHttpInterface.bindPhone(phone, getText(yzmEdt), getText(pwdEdt)).sendWithBody(getThis(), 124, "bindPhone");
		}
	}

	@Override
	public void successHC(JSONObject json, int ret, int method) {
		dismissDialog();
		// For a code request the server's msg is shown whatever ret is, and the label is
		// re-enabled.
		if (method == 123) {
			yzmTv.setEnabled(true);
			showToast(json.optString("msg"));
		} else if (ret != 0) {
			showToast(json.optString("msg"));
		} else {
			showToast("绑定成功");
			// The number is read from the field again when the reply arrives.
			// PhoneBoundCheckActivity looks for this key on resume to move on.
			SpHelper.putString("bound_phone_number", getText(phoneEdt));
			// Both the extra and a non-null target are required. The target is then cleared, so a
			// later bind does not jump to it again.
			if (getIntent().getBooleanExtra("returnClassAfterPay", false) && MyApplication.returnClassAfterPay != null) {
				startActivity(new Intent(getThis(), MyApplication.returnClassAfterPay).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				MyApplication.returnClassAfterPay = null;
			}
			finish();
		}
	}
}
