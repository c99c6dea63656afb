package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;

import frame.cache.SpHelper;

/**
 * Shown after registration when the config asks for a bound phone (matchmaker_set == 1): the
 * button opens PhoneBoundActivity, and once a number is bound the user goes on to the home screen.
 */
public class PhoneBoundCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_phone_bound_check);
		new TopDefaultView(getThis(), findViewById(R.id.yh_top)).initTop(null, "绑定手机号");
		((Button) findViewById(R.id.yh_user_phone_bound_check_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump(PhoneBoundActivity.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(SpHelper.getString("bound_phone_number"))) {
			SpHelper.putBoolean("is_regist_new", true);
			jumpClearTop(NearbyActivity.class);
			finish();
		}
	}
}
