package cn.pelderix.meetoftuhao.module.message.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

/**
 * The Messages tab: top bar, the conversation list's place (yh_news_content) and the bottom tabs.
 */
public class NewsActivity extends BaseWithRedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_news_main);
		new TopDefaultView(getThis(), findViewById(R.id.yh_top)).initTop(null, "消息");
		bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomMainView.checkBtn(bottomMainView.btn2);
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
