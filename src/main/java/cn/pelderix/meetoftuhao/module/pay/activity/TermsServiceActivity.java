/*
 * Shows a title and a body taken from the intent. When either extra is absent it falls back to the
 * terms_service_title or terms_service_content_fcoin string resource, and the back area closes the
 * screen.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/** Shows a service agreement: extras "title" and "content" (the coin agreement when none is given). */
public class TermsServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_terms_service);
		// Each extra falls back on its own, so passing only content keeps the default title.
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		((TextView) findViewById(R.id.terms_service_title_tx)).setText(title == null ? getString(R.string.terms_service_title) : title);
		((TextView) findViewById(R.id.terms_service_content_tx)).setText(content == null ? getString(R.string.terms_service_content_fcoin) : content);
		findViewById(R.id.terms_service_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
