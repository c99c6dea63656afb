/*
 * Validates a registration form (phone, password, nickname, age) and posts it. On a ret of 0 it
 * finishes through LoginActivity.enter, just as a login does. The sex extra defaults to 1; it
 * picks the title and is sent unchanged. The age becomes a birth date of 1 January in the current
 * year minus the age.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.Tool;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Registration with phone and password (extras sex: 1 boy, 0 girl; jumpClass). The birthday is
 * 1 January of the year the age points at, as in the one-key registration.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdt;
	private EditText pwdEdt;
	private EditText nameEdt;
	private EditText ageEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_regist);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, getIntent().getIntExtra("sex", 1) == 1 ? "男士注册" : "女士注册");
		top.leftBtn.setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.yh_user_regist_phone_edt);
		pwdEdt = (EditText) findViewById(R.id.yh_user_regist_pwd_edt);
		nameEdt = (EditText) findViewById(R.id.yh_user_regist_name_edt);
		ageEdt = (EditText) findViewById(R.id.yh_user_regist_age_edt);
		((Button) findViewById(R.id.yh_user_regist_submit_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Apart from the submit button, only the top bar's left button has this listener, so any
		// other click closes the screen.
		if (v.getId() != R.id.yh_user_regist_submit_btn) {
			finish();
			return;
		}
		String phone = getText(phoneEdt);
		String pwd = getText(pwdEdt);
		String age = getText(ageEdt);
		if (phone.length() == 0) {
			showToast("手机号不能为空");
		} else if (!Tool.isPhone(phone)) {
			showToast("手机号格式不正确");
		} else if (!Tool.isPass(pwd)) {
			showToast("密码长度6-16位，格式为数字字母下划线，不能有特殊字符");
		} else if (getText(nameEdt).length() == 0) {
			showToast("昵称不能为空");
		} else if (!age.matches("\\d{2}") || Integer.parseInt(age) < 18 || Integer.parseInt(age) > 70) {
			showToast("年龄需在18-70岁之间");
		} else {
			// With current year Y and age 30, the date sent is (Y-30)-01-01, built by string
			// concatenation.
			int year = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age);
			showMyProgressDialog("regist");
			YhHttpInterface.regist(phone, pwd, getIntent().getIntExtra("sex", 1), year + "-01-01", getText(nameEdt))
					.sendWithBody(getThis(), 111, "regist");
		}
	}

	/**
	 * The request code is not checked, because 111 is the only request this screen sends.
	 */
	@Override
	public void successHC(JSONObject json, int ret, int method) {
		dismissDialog();
		if (ret == 0) {
			LoginActivity.enter(this, json, (Class<?>) getIntent().getSerializableExtra("jumpClass"));
		} else {
			showToast(json.optString("msg"));
		}
	}
}
