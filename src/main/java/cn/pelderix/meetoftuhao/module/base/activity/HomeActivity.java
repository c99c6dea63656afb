package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.frament.FindFragment;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;

/**
 * The video tab's fallback (and the login target of many lists): the dynamics feed, FindFragment,
 * over the bottom tabs.
 */
public class HomeActivity extends BaseWithRedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_home);
		bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));
		commitFragment();
	}

	/** Puts a fresh FindFragment into the content area. */
	public void commitFragment() {
		getSupportFragmentManager().beginTransaction().replace(R.id.yh_base_home_content, new FindFragment())
				.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomMainView.checkBtn(bottomMainView.dynamicBtn);
	}

	@Override
	public void reNews() {
	}

	@Override
	public void refreshDataConfig() {
	}

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		closeApp();
		return true;
	}
}
