/*
 * Lets the signed-in user type an invitation code and submit it to the server. The click handler
 * checks the input and sends the request under code 103, and successHC matches that code to handle
 * the reply. On a ret of 0 with a signed-in user, the code from the reply is stored on the
 * in-memory user and saved, and then the screen closes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;

import org.json.JSONObject;

/**
 * Binds an invitation code to the user (required of women before publishing a date or a
 * dynamic); the server checks the code and the bound code is kept on the user.
 */
public class BindInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_bind_invitation_code);
		codeEt = (EditText) findViewById(R.id.user_bind_invitation_code_et);
		findViewById(R.id.user_bind_invitation_code_back_ly).setOnClickListener(this);
		findViewById(R.id.user_bind_invitation_code_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_bind_invitation_code_back_ly) {
			finish();
			return;
		}
		// The text is trimmed first, so input of only spaces counts as empty and nothing is sent.
		String code = codeEt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入邀请码");
			return;
		}
		// This progress dialog is dismissed at the start of successHC, before the reply is
		// examined.
		showMyProgressDialog("bindInvitationCode");
		YhHttpInterface.bindInvitationCode(code).send(getThis(), 103);
	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		dismissDialog();
		JSONObject json = response.toJsonObject();
		if (requestCode == 103) {
			// Success needs both a ret of 0 and a non-null user; any other outcome shows the
			// server's msg and keeps the screen open.
			if (json.optInt("ret") == 0 && MyApplication.user != null) {
				// The stored code is the one the reply returns, not the text that was typed.
				MyApplication.user.setInvitationCode(json.optString("invitationCode"));
				MyApplication.save();
				showToast("绑定成功");
				finish();
			} else {
				showToast(json.optString("msg"));
			}
		}
	}
}
