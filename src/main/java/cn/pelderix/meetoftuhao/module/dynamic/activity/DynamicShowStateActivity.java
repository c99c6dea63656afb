/*
 * Base activity for screens that show a status banner for dynamics being uploaded. While resumed,
 * it listens for the "refreshState" broadcast and checks DynamicPublishManager.list on resume and
 * on each broadcast. A null or empty list hides the banner, any entry in state 0 shows the
 * uploading text, and otherwise the failed icon and text show. Each check ends with refreshData(),
 * which subclasses override to reload their content. Subclasses must call initStateView() after
 * setting a layout that holds the banner views, because the first onResume already uses them.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;

public class DynamicShowStateActivity extends BaseActivity {

	private LinearLayout statusLy;
	private ImageView failedIcon;
	private TextView stateTx; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshState");
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// screen is in front.
		registerReceiver(refreshStateRecv, filter);
		checkState();
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(refreshStateRecv);
	};

	private BroadcastReceiver refreshStateRecv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refreshState")) {
				checkState();
			}
		}
	};

	protected void initStateView() {
		statusLy = (LinearLayout) findViewById(R.id.dynamic_publish_status_notifi);
		failedIcon = (ImageView) findViewById(R.id.dynamic_publish_failed_icon);
		stateTx = (TextView) findViewById(R.id.dynamic_publish_state_tx);
		statusLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the banner opens the screen that lists the upload states.
				Intent intent = new Intent(DynamicShowStateActivity.this, DynamicUploadStateActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showInState() {
		statusLy.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.GONE);
		stateTx.setText("正在上传......");
	}

	private void showFailedState() {
		statusLy.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.VISIBLE);
		stateTx.setText("上传失败");
	}

	protected void hidenStateView() {
		statusLy.setVisibility(View.GONE);
	}

	private void checkState() {
		// Example: a list with one state-0 entry and one other entry shows the uploading text; a
		// list whose entries are all nonzero shows the failure.
		if (DynamicPublishManager.list == null || DynamicPublishManager.list.isEmpty()) {
			hidenStateView();
		} else {
			boolean isInState = false;//正在上传
			for (PublishStateBean state : DynamicPublishManager.list) {
				if(state.getState() == 0){
					isInState = true;
					break;
				}
			}
			if(isInState){
				showInState();
			}else{
				showFailedState();
			}
		}
		/**刷新界面*/
		refreshData();
	}
	
	
	/****供子类刷新界面*/
	protected void refreshData(){
		
	}
}
