/*
 * A password change form. onCreate binds the three fields and the two clickable views. onClick
 * checks the input locally, then sends changePassword with request code 102 behind a progress
 * dialog. successHC closes the dialog and either finishes on ret 0 or shows the server's msg.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;

import frame.net.request.HttpResponse2;

import org.json.JSONObject;

/**
 * 修改密码 (from the account settings): the old password, and the new one twice (6 to 16
 * characters); the server checks the old one.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The old, new and repeated new password fields, set once in onCreate and read on each submit.
	 */
	private EditText oldEt, newEt, againEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_change_password);
		oldEt = (EditText) findViewById(R.id.setting_change_password_old_et);
		newEt = (EditText) findViewById(R.id.setting_change_password_new_et);
		againEt = (EditText) findViewById(R.id.setting_change_password_again_et);
		findViewById(R.id.setting_change_password_back_ly).setOnClickListener(this);
		findViewById(R.id.setting_change_password_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_change_password_back_ly:
			finish();
			break;
		case R.id.setting_change_password_btn:
			String oldPwd = oldEt.getText().toString();
			String newPwd = newEt.getText().toString();
			// The checks run in order and stop at the first failure: empty old password, then the
			// new password's length, then a mismatch.
			if (TextUtils.isEmpty(oldPwd)) {
				showToast("请输入原密码");
			} else if (newPwd.length() < 6 || newPwd.length() > 16) {
				showToast("新密码为6-16位");
			} else if (!newPwd.equals(againEt.getText().toString())) {
				showToast("两次输入的新密码不一致");
			} else {
				showMyProgressDialog("changePassword");
				YhHttpInterface.changePassword(oldPwd, newPwd).send(getThis(), 102);
			}
			break;
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		// Dismissed before the request code is checked, so the dialog closes for any reply.
		dismissDialog();
		JSONObject json = response.toJsonObject();
		if (requestCode == 102) {
			// optInt yields 0 when ret is absent, and this check treats that as success.
			if (json.optInt("ret") == 0) {
				showToast("密码修改成功");
				finish();
			} else {
				showToast(json.optString("msg"));
			}
		}
	}
}
