package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * Base of the bottom-tab screens: refreshes red points on the "redPointNews" broadcast and the
 * operations config on "refreshDataConfigSuccess"; back must be pressed twice to leave.
 */
public class BaseWithRedActivity extends BaseActivity {

	public BottomMainView bottomMainView;
	/** When the live plug-in's automatic login was last started. */
	public long startPluginAutoLoginTime;
	private long lastBackTime;

	private final BroadcastReceiver redReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("redPointNews".equals(intent.getAction())) {
				reNews();
			} else if ("refreshDataConfigSuccess".equals(intent.getAction())) {
				refreshDataConfig();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("redPointNews");
		filter.addAction("refreshDataConfigSuccess");
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(redReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(redReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reNews();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(redReceiver);
		super.onDestroy();
	}

	/** Shows MyApplication.redPointNews on this screen. */
	public void reNews() {
	}

	/** The operations config (MyApplication.dataConfig) was refreshed. */
	protected void refreshDataConfig() {
	}

	@Override
	public void closeApp() {
		long now = System.currentTimeMillis();
		if (now - lastBackTime > 3000L) {
			lastBackTime = now;
			showToast("再按一次退出程序");
		} else {
			MyApplication.doClose(getThis());
		}
	}
}
