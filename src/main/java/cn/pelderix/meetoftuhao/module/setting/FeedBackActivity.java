/*
 * A feedback form. The submit button trims both fields and stops with a toast when the content is
 * empty. Otherwise it sends the content and the contact with request code 101 behind a progress
 * dialog. successHC dismisses the dialog and either finishes on ret 0 or shows the server's msg.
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
 * 意见反馈: the text (required) and an optional contact go to the server; success closes the page.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEt;
	private EditText contactEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_feedback);
		contentEt = (EditText) findViewById(R.id.setting_feedback_content_et);
		contactEt = (EditText) findViewById(R.id.setting_feedback_contact_et);
		findViewById(R.id.setting_feedback_back_ly).setOnClickListener(this);
		findViewById(R.id.setting_feedback_submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feedback_back_ly:
			finish();
			break;
		case R.id.setting_feedback_submit_btn:
			// Trimmed, so text made only of spaces counts as empty.
			String content = contentEt.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈内容");
				return;
			}
			showMyProgressDialog("feedBack");
			// The contact is sent trimmed, even when it is empty.
			YhHttpInterface.feedBack(content, contactEt.getText().toString().trim()).send(getThis(), 101);
			break;
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		// Dismissed first, so the dialog closes whatever the request code.
		dismissDialog();
		JSONObject json = response.toJsonObject();
		if (requestCode == 101) {
			// optInt yields 0 when ret is absent, which counts as success here.
			if (json.optInt("ret") == 0) {
				showToast("感谢您的反馈");
				finish();
			} else {
				showToast(json.optString("msg"));
			}
		}
	}
}
