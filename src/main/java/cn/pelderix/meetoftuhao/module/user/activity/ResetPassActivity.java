/*
 * Lets a user choose a new password after an earlier recovery step has saved a login name and
 * verification code through SpHelper. The submit button checks both fields, shows a progress
 * dialog and sends the reset request with trade id 200. When the reply arrives, successHC closes
 * the dialog, then either goes to the home screen or shows the server's message.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;

public class ResetPassActivity extends BaseActivity {

	private EditText newPwdEt;
	private EditText confirmNewPwd;
	private Button submitBtn;

	private String loginName;
	private String code;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_resetpass);


		newPwdEt = (EditText) findViewById(R.id.find_new_pwd);
		confirmNewPwd = (EditText) findViewById(R.id.find_confirm_new_pwd);
		submitBtn = (Button) findViewById(R.id.resetpass_submit_btn);

		// These are read once, when the screen is created, so the earlier step must store them
		// first; both are sent unchanged with the new password.
		loginName = SpHelper.getString("find_loginName");
		code = SpHelper.getString("find_yzm");


		TopDefaultView top = new TopDefaultView(getThis(),findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back,"重置密码");

		top.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交
				String newPwd = getText(newPwdEt);
				// The checks run in order (empty new password, empty confirmation, format,
				// mismatch), and the first one that fails shows its toast and stops; for example,
				// leaving both fields empty reports only the new-password message.
				if (newPwd.length() == 0) {
					showToast("新密码不能为空");
					return;
				}
				String cfnPwd = getText(confirmNewPwd);
				if (cfnPwd.length() == 0) {
					showToast("确认新密码不能为空");
					return;
				}
				if (!Tool.isPass(newPwd)) {
					showToast("密码长度6-16位，格式为数字字母下划线，不能有特殊字符");
					return;
				}
				if (!newPwd.equals(cfnPwd)) {
					showToast("密码不一致");
					return;
				}
				// The dialog is shown before the request is sent and is closed in successHC; trade
				// id 200 is how that callback recognises this reply.
				showMyProgressDialog("resetPwd");

				YhHttpInterface.resetPwd(loginName,code,newPwd).sendWithBody(getThis(), 200, "resetPwd");
			}
		});

	}

	@Override
	public void successHC(HttpResponse2 result, int tradeId) {
		dismissDialog();
		// Replies with any other trade id only close the dialog and leave the screen as it is.
		if (tradeId == 200) {
			// A ret of 0 counts as success; any other value shows the server's msg text and keeps
			// the user here to retry.
			if (result.toJsonObject().optInt("ret") == 0) {
				showToast("修改密码成功");
				Jump.jumpForLoginBack(getThis(),HomeActivity.class);
			} else {
				showToast(result.getString("msg"));
			}
		}
	}

	private void jumpToLoginAndClearTop() {
		final Intent intent = new Intent(this, LoginEnterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("clear", true);
		intent.putExtra("jumpClass", HomeActivity.class);
		startActivity(intent);
	}

}
