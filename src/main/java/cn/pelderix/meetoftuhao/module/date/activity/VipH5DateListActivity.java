/*
 * Shows a VipCityDateFragment, created with newInstance(0), below a back row that finishes the
 * screen, and asks for a second back press before leaving.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.fragment.VipCityDateFragment;

public class VipH5DateListActivity extends BaseActivity{
private VipCityDateFragment vipCityDateFragment;
private LinearLayout backLy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_activity_viph5_date_list);
		initView();
		initFrag();
	}

	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.vip_h5_date_list_back_ly);
		backLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initFrag() {
		vipCityDateFragment = VipCityDateFragment.newInstance(0);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, putting the fragment into R.id.vip_h5_date_list_content_rl
		// on every onCreate.
		fragmentTransaction.add(R.id.vip_h5_date_list_content_rl, vipCityDateFragment);
		fragmentTransaction.commit();
	}


	private long currentBackPressedTime = 0;
	private static final int BACK_PRESSED_INTERVAL = 2000;
	/**
	 * A press more than 2000 ms after the last recorded one only records the time and shows a
	 * toast; a press within 2000 ms leaves through super. For example, presses at t and t+1500
	 * leave, while a second press at t+2500 shows the toast again. Since the time starts at 0, the
	 * first press always shows the toast.
	 */
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			showToast("再按一次返回聊天页");
		}else{
			super.onBackPressed();
		}
	}

}
