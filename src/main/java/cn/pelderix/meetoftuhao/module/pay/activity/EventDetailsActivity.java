/*
 * A static screen: it loads the layout, fills the text view from the event_details_content string
 * resource, and closes itself when the back area is tapped.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/** The phone-bill reward rules. */
public class EventDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_event_details);
		((TextView) findViewById(R.id.event_details_content_tx)).setText(R.string.event_details_content);
		findViewById(R.id.event_details_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
